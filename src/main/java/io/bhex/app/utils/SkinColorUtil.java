package io.bhex.app.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import io.bhex.app.R;

/**
 * Text colours of the current skin (day or night).
 */
public class SkinColorUtil {
    /** The main text colour at half strength, for disabled text. */
    public static int getDark50(Context context) {
        return dark(context, 0x80);
    }

    public static int getDark80(Context context) {
        return dark(context, 0xCC);
    }

    private static int dark(Context context, int alpha) {
        int color = ContextCompat.getColor(context, CommonUtil.isBlackMode() ? R.color.dark_night : R.color.dark);
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
