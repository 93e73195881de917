package io.bhex.app.utils;

/**
 * Decimal helpers on number strings of the app's screens; an empty or unreadable string counts as 0.
 */
public class NumberUtils {

    public static String roundFormatDown(String value, int digits) {
        return io.bhex.baselib.utils.NumberUtils.roundFormatDown(value, digits);
    }

    /** a - b. */
    public static double sub(String a, String b) {
        return io.bhex.baselib.utils.NumberUtils.sub(a, b);
    }
}
