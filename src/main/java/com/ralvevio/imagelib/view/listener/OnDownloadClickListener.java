/*
 * Abstract download-click handler: subclasses report whether they intercept the download and
 * receive the click with its page position.
 */
package com.ralvevio.imagelib.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * desc:   下载点击事件监听
 */
public abstract class OnDownloadClickListener {
    public abstract boolean isInterceptDownload();

    public abstract void onClick(Activity activity, View view, int position);
}
