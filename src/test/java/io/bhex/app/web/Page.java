package io.bhex.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test helper standing for the browser engine Robolectric lacks: fetches the page the WebView was
 * told to load from the stand-in and plays the load to the page's clients; clicks a bridge button of
 * the page the way its script does (queue the message, signal wvjbscheme, hand over the queue).
 */
final class Page {
    /** How each script the app sends to the page's bridge begins. */
    static final String TO_PAGE = "WebViewJavascriptBridge._handleMessageFromObjC(";

    static String load(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(view, url, null);
        Request.Builder request = new Request.Builder().url(url).header("User-Agent", view.getSettings().getUserAgentString());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
        String html;
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            html = response.body().string();
        } catch (IOException e) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.getMessage(), url);
            client.onPageFinished(view, url);
            return null;
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        client.onPageFinished(view, url);
        if (title.find()) shadow.getWebChromeClient().onReceivedTitle(view, title.group(1));
        return html;
    }

    static void click(WebView view, String html, String handler) {
        Matcher button = Pattern.compile("data-handler=\"" + handler + "\"(?: data-data=\"([^\"]*)\")?").matcher(html);
        assertTrue("no button " + handler + " in " + html, button.find());
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        if (button.group(1) != null) {
            message.add("data", JsonParser.parseString(button.group(1).replace("&quot;", "\"").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&")));
        }
        message.addProperty("callbackId", "cb_" + handler);
        JsonArray queue = new JsonArray();
        queue.add(message);
        ShadowWebView shadow = shadowOf(view);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson(queue.toString()));
    }

    /** The last message the app sent to the page's bridge. */
    static JsonObject sent(WebView view) {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(TO_PAGE));
        String literal = js.substring(TO_PAGE.length(), js.length() - 2);
        return JsonParser.parseString(JsonParser.parseString(literal).getAsString()).getAsJsonObject();
    }
}
