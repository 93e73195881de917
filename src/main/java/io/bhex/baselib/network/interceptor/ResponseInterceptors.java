/*
 * Chains response interceptors: each one receives the string returned by the one before it, in
 * list order, and the last result is returned; an empty list returns the input unchanged.
 */
package io.bhex.baselib.network.interceptor;

import java.util.ArrayList;

public class ResponseInterceptors extends ArrayList<ResponseInterceptor> implements ResponseInterceptor {
    @Override
    public String intercept(String responseString) {
        for (ResponseInterceptor ri : this) {
            responseString = ri.intercept(responseString);
        }
        return responseString;
    }
}
