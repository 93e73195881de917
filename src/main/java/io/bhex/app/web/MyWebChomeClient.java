package io.bhex.app.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a page's file choosers, title and load progress to its host.
 */
public class MyWebChomeClient extends WebChromeClient {
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType);

        void setWevTitle(String title);

        void setProgress(int newProgress);
    }

    private final OpenFileChooserCallBack mCallBack;

    public MyWebChomeClient(OpenFileChooserCallBack callBack) {
        mCallBack = callBack;
    }

    /** The file chooser of older WebViews. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        mCallBack.openFilesChooserCallBack(filePathCallback, TextUtils.join(",", params.getAcceptTypes()));
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mCallBack.setWevTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mCallBack.setProgress(newProgress);
    }
}
