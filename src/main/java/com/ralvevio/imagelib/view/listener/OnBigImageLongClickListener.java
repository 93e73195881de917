/*
 * Callback for a long press on a full-size image page, given activity, view and position,
 * returning a boolean.
 */
package com.ralvevio.imagelib.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * desc:   大图长按事件监听
 */
public interface OnBigImageLongClickListener {
    boolean onLongClick(Activity oriActivity, View view, int position);
}
