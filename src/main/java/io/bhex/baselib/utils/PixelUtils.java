/*
 * The two dp conversions differ only in which resources they read; the screen sizes come from
 * system resources.
 */
package io.bhex.baselib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixels and the screen's size, from the display metrics.
 */
public class PixelUtils {
    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5+0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Uses the context's own resources, which follow that context's configuration.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
