package io.bhex.app.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bhex.app.R;

/**
 * Colours of the current skin (day or night).
 */
public class SkinColorUtil {
    /**
     * The main text colour.
     */
    public static int getDark(Context context) {
        return ContextCompat.getColor(context, CommonUtil.isBlackMode() ? R.color.dark_night : R.color.dark);
    }
}
