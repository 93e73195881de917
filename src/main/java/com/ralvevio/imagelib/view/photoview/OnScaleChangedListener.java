package com.ralvevio.imagelib.view.photoview;

/**
 * desc:   缩放变化时触发
 */
public interface OnScaleChangedListener {

    /**
     * Callback for when the scale changes
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in)
     * @param focusX      focal x point of the scaling
     * @param focusY      focal y point of the scaling
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
