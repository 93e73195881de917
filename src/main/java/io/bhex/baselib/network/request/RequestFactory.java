/*
 * Builds an OkHttp request from a params object by loading the builder class it names through
 * reflection. One builder instance per class name is kept in a static map and shared, and each
 * call sets the params on that instance before building.
 */
package io.bhex.baselib.network.request;

import io.bhex.baselib.network.params.IParams;
import io.bhex.baselib.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RequestFactory{

    private static Map<String, IRequestBuilder> builderMap = new HashMap<>();


    @SuppressWarnings("unchecked")
    public static Request createRequest(IParams params) {

        String clazzName = params.getRequestBuilderClazz();

        IRequestBuilder builder = builderMap.get(clazzName);
        // Only the first request for a class name creates its builder; a load failure is logged
        // and nothing is cached for that name.
        if (builder == null) {
            try {
                builder = (IRequestBuilder) Class.forName(clazzName).newInstance();
                builderMap.put(clazzName, builder);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        return builder.params(params).build();
    }
}
