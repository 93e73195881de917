/*
 * Callback for original-image loading, taking integer progress updates for a view and a finish
 * notification.
 */
package com.ralvevio.imagelib.view.listener;

import android.view.View;

/**
 * desc:   原图加载进度监听
 */
public interface OnOriginProgressListener {
    void progress(View view, int progress);

    void finish(View view);
}
