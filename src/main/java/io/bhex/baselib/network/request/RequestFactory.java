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

        IRequestBuilder rq = builderMap.get(clazzName);
        if (rq == null) {
            try {
                rq = (IRequestBuilder) Class.forName(clazzName).newInstance();
                builderMap.put(clazzName, rq);
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        return rq.params(params).build();
    }
}
