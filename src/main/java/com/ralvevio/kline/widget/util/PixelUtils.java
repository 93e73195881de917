package com.ralvevio.kline.widget.util;

import android.content.Context;

/**
 * Density conversion of the chart library.
 */
public class PixelUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
