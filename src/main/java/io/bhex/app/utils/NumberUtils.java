package io.bhex.app.utils;

/**
 * Number helpers of the app's screens.
 */
public class NumberUtils {
    /** Decimal places of a precision step: "0.01" gives 2. */
    public static int calNumerCount(android.content.Context context, String precision) {
        return io.bhex.baselib.utils.NumberUtils.calNumerCount(context, precision);
    }
}
