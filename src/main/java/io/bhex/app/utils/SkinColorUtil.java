package io.bhex.app.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;

/**
 * Colours of the app's skin.
 */
public class SkinColorUtil {
    public static int getDark50(Context context) {
        return ContextCompat.getColor(context, R.color.dark50);
    }

    public static int getDefaultDark(Context context) {
        return ContextCompat.getColor(context, R.color.dark);
    }

    public static int getDefaultWhite(Context context) {
        return ContextCompat.getColor(context, android.R.color.white);
    }

    /** The buy and rise colour. */
    public static int getGreen(Context context) {
        return ContextCompat.getColor(context, R.color.green);
    }

    /** The sell and fall colour. */
    public static int getRed(Context context) {
        return ContextCompat.getColor(context, R.color.red);
    }
}
