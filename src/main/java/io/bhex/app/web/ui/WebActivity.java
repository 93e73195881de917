package io.bhex.app.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.web.WVJBWebViewClient;

/**
 * Shows a web page with the app's bridge: extras "title" and "url".
 */
public class WebActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    protected Page mWebviewFragment;

    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        mWebviewFragment = new Page(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** The page shown and its bridge. */
    public static class Page {
        private final WVJBWebViewClient mClient;

        Page(WebView webView) {
            mClient = new WVJBWebViewClient(webView, null);
            webView.setWebViewClient(mClient);
        }

        public WVJBWebViewClient getMyViewClient() {
            return mClient;
        }
    }
}
