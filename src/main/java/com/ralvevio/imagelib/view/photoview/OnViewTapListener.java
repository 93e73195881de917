package com.ralvevio.imagelib.view.photoview;

import android.view.View;

/**
 * desc:   点击时触发
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the actual ImageView and not on empty space.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the ImageView. (relative to the left of the ImageView, NOT the screen)
     * @param y    - where the user tapped from the top of the ImageView. (relative to the top of the ImageView, NOT the screen)
     */
    void onViewTap(View view, float x, float y);
}
