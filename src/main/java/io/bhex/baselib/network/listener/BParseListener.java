/*
 * Parses a JSON response string into the requested class with fastjson. A parse failure is not
 * thrown; it is posted to the given UI handler and reported through onError there.
 */
package io.bhex.baselib.network.listener;

import android.os.Handler;

import com.alibaba.fastjson.JSON;

import io.bhex.baselib.network.response.ResponseListener;

public abstract class BParseListener<T> implements ResponseListener<T> {
    @Override
    public T parserResponse(Handler uiHandler, String responseString, Class<T> clazz) {
        try {
            return JSON.parseObject(responseString, clazz);
        } catch (final Exception e) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onError(e);
                }
            });
        }
        // Reached only after a failure, so callers get null at once, and onError runs later when
        // the posted task runs.
        return null;
    }
}
