package io.bhex.baselib.network.listener;

import android.os.Handler;

import com.google.gson.Gson;

import io.bhex.baselib.network.response.ResponseListener;

/**
 * A listener with empty callbacks; callers override the ones they need. The body is parsed with
 * Gson, so beans need only fields. A parse failure is posted to onError and null is returned.
 */
public class SimpleResponseListener<T> implements ResponseListener<T> {

    private static final Gson GSON = new Gson();

    @Override
    public void onBefore() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onAfter() {
    }

    @Override
    public T parserResponse(Handler uiHandler, String responseString, Class<T> clazz) {
        try {
            return GSON.fromJson(responseString, clazz);
        } catch (final Exception e) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
        return null;
    }
}
