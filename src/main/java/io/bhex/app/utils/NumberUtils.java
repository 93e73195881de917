package io.bhex.app.utils;

import android.content.Context;

/**
 * The app's number helpers; the decimal work is baselib's NumberUtils.
 */
public class NumberUtils {
    /** Decimal places of a precision step: "0.01" gives 2. */
    public static int calNumerCount(Context context, String precision) {
        return io.bhex.baselib.utils.NumberUtils.calNumerCount(context, precision);
    }

    /** a - b; an empty string counts as 0. */
    public static double sub(String a, String b) {
        return io.bhex.baselib.utils.NumberUtils.sub(a, b);
    }
}
