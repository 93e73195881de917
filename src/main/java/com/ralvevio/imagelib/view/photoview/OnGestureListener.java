/*
 * Package-private gesture callback receiving drag deltas, fling start points with velocities, and
 * pinch scale factors with their focus point.
 */
package com.ralvevio.imagelib.view.photoview;

/**
 * desc:   处理捏合，拖动，投掷手势
 */
interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
