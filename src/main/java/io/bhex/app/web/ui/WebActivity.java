/*
 * Hosts a single WebViewFragment that fills the activity's content area. The url and title extras
 * are copied into the fragment's arguments. Back presses and activity results are routed to the
 * fragment first.
 */
package io.bhex.app.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.web.WebViewFragment;

/**
 * Screen showing one web page (extras "title" and "url") in a WebViewFragment.
 */
public class WebActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    protected WebViewFragment mWebviewFragment;

    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebViewFragment.TITLE, title);
        intent.putExtra(WebViewFragment.KEY_URL, url);
        // Android requires a new task when an activity is started from a non-activity context such
        // as the application.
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
        Bundle args = new Bundle();
        args.putString(WebViewFragment.KEY_URL, getIntent().getStringExtra(WebViewFragment.KEY_URL));
        args.putString(WebViewFragment.TITLE, getIntent().getStringExtra(WebViewFragment.TITLE));
        mWebviewFragment = new WebViewFragment();
        mWebviewFragment.setArguments(args);
        // replace puts the fragment into the window's own content container, so this activity
        // needs no layout of its own for it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mWebviewFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment's GoBack returns false, so the fragment may
        // consume the back press.
        if (!mWebviewFragment.GoBack()) {
            super.onBackPressed();
        }
    }

    /** The photo pickers are started from this activity; their results belong to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebviewFragment.onActivityResult(requestCode, resultCode, data);
    }
}
