/*
 * Runs a two-way message channel with the page's JavaScript bridge. Outgoing calls and replies are
 * serialized and passed to the page's receive function. Incoming messages are pulled on the signal
 * URL and either complete a stored callback (responseId) or go to a named or default handler.
 */
package io.bhex.app.web;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Native half of the page's JavaScript bridge: the page queues messages and signals them by loading
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__; they are fetched, handed to the registered handlers, and
 * replies and native calls go back through WebViewJavascriptBridge._handleMessageFromObjC. The JS
 * half (assets/WebViewJavascriptBridge.js) is injected when a page has finished loading.
 */
public class WVJBWebViewClient extends WebViewClient {
    static final String SCHEME = "wvjbscheme://";
    static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";
    private static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    private final WebView webView;
    private final WVJBHandler defaultHandler;
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    /**
     * Native callbacks awaiting the page's answer, keyed by the callbackId sent with the call.
     * Each one is removed when its response arrives.
     */
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Gson gson = new Gson();
    private long uniqueId;

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WVJBWebViewClient(WebView webView, WVJBHandler handler) {
        this.webView = webView;
        this.defaultHandler = handler;
        // Enables JavaScript and installs this client on the view, replacing any client set
        // before.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(this);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JsonObject message = new JsonObject();
        if (data != null) {
            message.add("data", toJson(data));
        }
        if (callback != null) {
            // A reply is expected only when a callback is given. For example, the third such call
            // sends callbackId objc_cb_3 and waits for a message with responseId objc_cb_3.
            String callbackId = "objc_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
            message.addProperty("callbackId", callbackId);
        }
        message.addProperty("handlerName", handlerName);
        dispatch(message);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL with the bridge scheme is consumed so the page never navigates to it; only the
        // queue signal triggers a fetch.
        if (url != null && url.startsWith(SCHEME)) {
            if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injects the bridge script on every finished load, so each new page gets the JS half. A
        // read failure is only logged, and the page then runs without the bridge.
        try (InputStream in = view.getContext().getAssets().open(BRIDGE_JS)) {
            byte[] script = new byte[in.available()];
            int read = 0;
            while (read < script.length) {
                read += in.read(script, read, script.length - read);
            }
            view.evaluateJavascript(new String(script, "UTF-8"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void flushMessageQueue() {
        webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", value -> {
            // evaluateJavascript hands back the result as JSON. If _fetchQueue returns its queue
            // as a JSON string, that arrives as a quoted string literal and is parsed a second
            // time to reach the array.
            JsonElement queue = value == null ? null : JsonParser.parseString(value);
            if (queue != null && queue.isJsonPrimitive()) {
                queue = JsonParser.parseString(queue.getAsString());
            }
            if (queue == null || !queue.isJsonArray()) {
                return;
            }
            for (JsonElement element : queue.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    processMessage(element.getAsJsonObject());
                }
            }
        });
    }

    private void processMessage(JsonObject message) {
        // A message carrying responseId answers an earlier callHandler. Removing the callback
        // means a second answer with the same id is ignored.
        if (message.has("responseId")) {
            WVJBResponseCallback callback = responseCallbacks.remove(message.get("responseId").getAsString());
            if (callback != null) {
                callback.callback(message.has("responseData") ? message.get("responseData") : null);
            }
            return;
        }
        WVJBResponseCallback reply = null;
        if (message.has("callbackId")) {
            final String callbackId = message.get("callbackId").getAsString();
            reply = data -> {
                JsonObject response = new JsonObject();
                response.addProperty("responseId", callbackId);
                response.add("responseData", toJson(data));
                dispatch(response);
            };
        }
        // A named handler that isn't registered gets nothing, not the default; only messages
        // without handlerName reach the default handler. An unhandled request never gets a reply.
        WVJBHandler handler = message.has("handlerName")
                ? handlers.get(message.get("handlerName").getAsString()) : defaultHandler;
        if (handler != null) {
            JsonElement data = message.get("data");
            handler.request(data == null || data.isJsonNull() ? null : data, reply);
        }
    }

    private JsonElement toJson(Object data) {
        return data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data);
    }

    private void dispatch(JsonObject message) {
        // Serialized twice: the second pass turns the JSON text into a quoted, escaped string
        // literal, so the message reaches the page as one string argument.
        String json = gson.toJson(gson.toJson(message));
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromObjC(" + json + ");", null);
    }
}
