package io.bhex.baselib.network.interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public class RedirectInterceptor implements okhttp3.Interceptor {

    // Follows a single 301/302/307 redirect to the "location" header, which may be relative to the
    // request's URL; a redirect without one is returned as it came
    @Override
    public Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if ((response.code() == HttpURLConnection.HTTP_MOVED_PERM || response.code() == HttpURLConnection.HTTP_MOVED_TEMP || response.code() == 307) && response.header("location") != null) {
            String location = response.headers().get("location");
            response.close();
            request = request.newBuilder().url(request.url().resolve(location)).build();
            response = chain.proceed(request);
        }
        return response;
    }
}
