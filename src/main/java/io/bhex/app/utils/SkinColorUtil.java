/*
 * Resolves the app's theme colours: the dark shades pick a night resource when
 * CommonUtil.isBlackMode() is on, while green, red, dark50 and the default dark and white stay the
 * same in both skins. Each call reads the mode afresh, so a skin switch shows on the next lookup.
 */
package io.bhex.app.utils;

import android.content.Context;
import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;

/**
 * Colours of the app's skin, for the day or the night (CommonUtil.isBlackMode) skin.
 */
public class SkinColorUtil {
    public static int getDark(Context context) {
        return ContextCompat.getColor(context, CommonUtil.isBlackMode() ? R.color.dark_night : R.color.dark);
    }

    public static int getDark10(Context context) {
        return ContextCompat.getColor(context, CommonUtil.isBlackMode() ? R.color.dark10_night : R.color.dark10);
    }

    /** Rise, buy and long. */
    public static int getGreen(Context context) {
        return ContextCompat.getColor(context, R.color.green);
    }

    /** Fall, sell and short. */
    public static int getRed(Context context) {
        return ContextCompat.getColor(context, R.color.red);
    }
    public static int getDark50(Context context) {
        return ContextCompat.getColor(context, R.color.dark50);
    }

    public static int getDefaultDark(Context context) {
        return ContextCompat.getColor(context, R.color.dark);
    }

    public static int getDefaultWhite(Context context) {
        return ContextCompat.getColor(context, android.R.color.white);
    }

    public static int getDark80(Context context) {
        // 0xCC is 204 of 255, about 80 % opacity, applied to the skin's dark colour.
        return dark(context, 0xCC);
    }

    private static int dark(Context context, int alpha) {
        int color = ContextCompat.getColor(context, CommonUtil.isBlackMode() ? R.color.dark_night : R.color.dark);
        // Only the alpha byte is replaced; the resource's RGB is kept.
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
