/*
 * Wraps a response listener so that its callbacks run only while the given UI reports itself
 * alive; with a null UI every callback is dropped. Parsing is passed through whatever the UI
 * state. Instances are made through guard.
 */
package io.bhex.baselib.network.response;

import android.os.Handler;

import io.bhex.baselib.mvp.BaseUI;

public class UISafeKeeper<T> implements ResponseListener<T> {

    private BaseUI ui;
    private ResponseListener<T> innerListener;

    private UISafeKeeper(BaseUI ui, ResponseListener<T> innerListener) {
        this.ui = ui;
        this.innerListener = innerListener;
    }



    /**
     * Each callback checks isAlive when it fires, so a UI that dies during a request stops
     * receiving the rest.
     */
    @Override
    public void onBefore() {
        if (ui != null && ui.isAlive()) {
            this.innerListener.onBefore();
        }
    }

    @Override
    public void onFinish() {
        if (ui != null && ui.isAlive()) {
            this.innerListener.onFinish();
        }
    }

    @Override
    public void onSuccess(T t) {
        if (ui != null && ui.isAlive()) {
            this.innerListener.onSuccess(t);
        }
    }

    @Override
    public void onError(final Throwable e) {
        if (ui != null && ui.isAlive()) {
            this.innerListener.onError(e);
        }

    }

    @Override
    public void onAfter() {
        if (ui != null && ui.isAlive()) {
            this.innerListener.onAfter();
        }
    }

    @Override
    public T parserResponse(Handler uiHandler, String responseString, Class<T> clazz) {
        return this.innerListener.parserResponse(uiHandler, responseString, clazz);
    }

    /**
     * Returns a raw ResponseListener, so callers lose the type parameter C.
     */
    public static final <C> ResponseListener guard(BaseUI ui, ResponseListener<C> responseListener) {
        return new UISafeKeeper<C>(ui, responseListener);
    }
}
