package io.bhex.app.web.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page's "app" object: its Success and Failed calls reach the host on the main thread.
 */
public class JsCallNative {
    public interface JsCallback {
        void Success(String msg);

        void Failed(String msg);
    }

    private final JsCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public JsCallNative(JsCallback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void Success(final String msg) {
        mMainHandler.post(() -> mCallback.Success(msg));
    }

    @JavascriptInterface
    public void Failed(final String msg) {
        mMainHandler.post(() -> mCallback.Failed(msg));
    }
}
