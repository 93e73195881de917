/*
 * Forwards WebView chrome events to one host callback: file-input requests from old and new
 * WebViews, received page titles and load progress. It keeps no state beyond that callback, so
 * each event passes straight through.
 */
package io.bhex.app.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the app's web pages: hands file inputs, the page title and the load progress to
 * the hosting screen.
 */
public class MyWebChomeClient extends WebChromeClient {
    private final OpenFileChooserCallBack mCallBack;

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType);

        void setWevTitle(String title);

        void setProgress(int newProgress);
    }

    public MyWebChomeClient(OpenFileChooserCallBack callBack) {
        mCallBack = callBack;
    }

    /** Called by older WebViews for an &lt;input type=file&gt;. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        String acceptType = params == null ? "" : TextUtils.join(",", params.getAcceptTypes());
        mCallBack.openFilesChooserCallBack(filePathCallback, acceptType);
        // Returning true claims the request, so the host must answer filePathCallback itself.
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mCallBack.setWevTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallBack.setProgress(newProgress);
    }
}
