package com.ralvevio.imagelib.view.photoview;

import android.widget.ImageView;

/**
 * desc:   矩阵以外的区域点击时触发
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the area outside the photo.
     *
     * @param imageView - ImageView mPhotoView的显示域
     */
    void onOutsidePhotoTap(ImageView imageView);
}
