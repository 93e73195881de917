package io.bhex.baselib.images;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads remote images into views.
 */
public class CImageLoader {
    private static final CImageLoader INSTANCE = new CImageLoader();

    public static CImageLoader getInstance() {
        return INSTANCE;
    }

    /** An empty url leaves the view as it is. */
    public void load(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(view);
        }
    }
}
