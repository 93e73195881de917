package io.bhex.baselib.network.response;

import android.os.Handler;

/**
 * Callbacks of one HttpUtils request. All run on the UI thread except parserResponse, which runs on
 * a worker thread and reports its own parse failure through uiHandler.
 */
public interface ResponseListener<T> {

    void onBefore();

    void onFinish();

    void onSuccess(T t);

    void onError(Throwable error);

    void onAfter();

    T parserResponse(Handler uiHandler, String responseString, Class<T> clazz);
}
