/*
 * Turns GetParams into an OkHttp GET request, using the params' URL with its query, its tag, its
 * headers and its cache control when set. params must be called before build, and the instance
 * keeps those params between calls.
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.Encode;
import io.bhex.baselib.network.params.GetParams;

import java.util.Iterator;

import okhttp3.Request;

public class GetRequestBuilder implements IRequestBuilder<GetParams> {

    private GetParams params;

    @Override
    public IRequestBuilder params(GetParams params) {
        this.params = params;
        return this;
    }


    @Override
    public Request build() {
        Request.Builder builder = new Request.Builder();

        builder.url(params.getUrl()).tag(params.getTag()).get();

        if (params.getHeaders() != null && params.getHeaders().size() > 0) {
            Iterator<String> keyIterator = params.getHeaders().keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Header values are URL-encoded through Encode before they are added; keys are
                // used as given.
                builder.addHeader(key, Encode.urlEncode(params.getHeaders().get(key)));
            }
        }


        // A null cache control leaves OkHttp's default.
        if(params.getCacheControl() != null) {
            builder.cacheControl(params.getCacheControl());
        }

        return builder.build();
    }


}
