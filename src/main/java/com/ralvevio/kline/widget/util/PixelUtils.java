package com.ralvevio.kline.widget.util;

import android.content.Context;

/**
 * dp to pixels for the chart library's views.
 */
public class PixelUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
