package io.bhex.app.web.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's window.app object: a page that verifies the user reports the outcome with
 * app.Success(token) or app.Failed(message); the host hears it on the main thread.
 */
public class JsCallNative {
    private final JsCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface JsCallback {
        void Success(String token);

        void Failed(String failMsg);
    }

    public JsCallNative(JsCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void Success(final String token) {
        mMainHandler.post(() -> mCallback.Success(token));
    }

    @JavascriptInterface
    public void Failed(final String failMsg) {
        mMainHandler.post(() -> mCallback.Failed(failMsg));
    }
}
