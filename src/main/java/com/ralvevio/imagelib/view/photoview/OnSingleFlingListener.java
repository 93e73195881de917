/*
 * Callback for a one-finger fling, given the start and end motion events and both velocities,
 * returning a boolean.
 */
package com.ralvevio.imagelib.view.photoview;

import android.view.MotionEvent;

/**
 * desc:   单指滑动时触发
 */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);
}
