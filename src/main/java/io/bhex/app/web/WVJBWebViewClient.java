package io.bhex.app.web;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebViewClient with a bridge from the page to the app: the page calls
 * WebViewJavascriptBridge.callHandler(name, data, callback), the app handler registered under name
 * (else the default one) gets the data and may answer the callback.
 */
public class WVJBWebViewClient extends WebViewClient {
    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private static final String BRIDGE_JS = "window.WebViewJavascriptBridge||(function(){var cbs={},n=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + "WVJBInterface.notice(JSON.stringify({handlerName:name,data:data,callbackId:id}));},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView mWebView;
    private final WVJBHandler mDefaultHandler;
    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
        mWebView = webView;
        mDefaultHandler = handler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "WVJBInterface");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        mHandlers.put(name, handler);
    }

    /** A message from the page: {handlerName, data, callbackId}. */
    @JavascriptInterface
    public void notice(final String message) {
        mMainHandler.post(() -> dispatch(message));
    }

    private void dispatch(String message) {
        try {
            JSONObject m = new JSONObject(message);
            WVJBHandler handler = mHandlers.get(m.optString("handlerName"));
            if (handler == null) handler = mDefaultHandler;
            if (handler == null) return;
            final String id = m.optString("callbackId");
            handler.request(m.isNull("data") ? null : m.get("data"), id.isEmpty() ? null : data ->
                    mWebView.evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(id) + ","
                            + JSONObject.quote(String.valueOf(data)) + ")", null));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url.startsWith("wvjbscheme");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_JS, null);
    }
}
