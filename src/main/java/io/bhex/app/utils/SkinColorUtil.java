package io.bhex.app.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;

/**
 * Colours of the app's skin.
 */
public class SkinColorUtil {
    /** Rising prices. */
    public static int getGreen(Context context) {
        return ContextCompat.getColor(context, R.color.green);
    }

    /** Falling prices. */
    public static int getRed(Context context) {
        return ContextCompat.getColor(context, R.color.red);
    }
}
