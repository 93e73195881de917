/*
 * Callback for a click on a full-size image page, given the host activity, the tapped view and the
 * page position.
 */
package com.ralvevio.imagelib.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * desc:   大图点击事件监听
 */
public interface OnBigImageClickListener {
    void onClick(Activity activity, View view, int position);
}
