/*
 * A single shared loader that hands each URL to Glide, bound to the target view's lifecycle, and
 * shows the result in that view.
 */
package io.bhex.baselib.images;

import android.widget.ImageView;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

/**
 * Loads images from URLs into image views.
 */
public class CImageLoader {
    private static final CImageLoader INSTANCE = new CImageLoader();

    public static CImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
