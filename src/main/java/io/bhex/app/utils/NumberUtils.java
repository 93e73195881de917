package io.bhex.app.utils;

/**
 * The app's number helpers: those of io.bhex.baselib.utils.NumberUtils plus the ones below.
 */
public class NumberUtils extends io.bhex.baselib.utils.NumberUtils {
    /**
     * The second argument divided by the first: div(1000, 2500) gives 2.5.
     */
    public static double div(double divisor, double dividend) {
        return dividend / divisor;
    }
}
