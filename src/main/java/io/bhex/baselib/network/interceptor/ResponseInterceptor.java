package io.bhex.baselib.network.interceptor;

/**
 * Rewrites a response body string before it is parsed.
 */
public interface ResponseInterceptor {

    String intercept(String responseString);
}
