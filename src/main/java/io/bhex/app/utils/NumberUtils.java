package io.bhex.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's decimal helpers on number strings (an empty or unreadable string counts as 0); adds to
 * the SDK's NumberUtils.
 */
public class NumberUtils extends io.bhex.baselib.utils.NumberUtils {
    private static final int DIV_SCALE = 10;

    public static double mul(String a, String b) {
        return toDecimal(a).multiply(toDecimal(b)).doubleValue();
    }

    /** dividend / divisor; 0 when the divisor is 0. */
    public static double div(double divisor, double dividend) {
        return Double.parseDouble(divStr(String.valueOf(divisor), String.valueOf(dividend)));
    }

    /** dividend / divisor to 10 places, cut; "0" when the divisor is 0. */
    public static String divStr(String divisor, String dividend) {
        BigDecimal d = toDecimal(divisor);
        if (d.signum() == 0) {
            return "0";
        }
        return toDecimal(dividend).divide(d, DIV_SCALE, RoundingMode.DOWN).toPlainString();
    }

    public static String roundFormatDown(double value, int digits) {
        return roundFormatDown(BigDecimal.valueOf(value).toPlainString(), digits);
    }

    /** Rounded half up to the given places, zeros kept. */
    public static String roundFormat(String value, int digits) {
        return toDecimal(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** "1.500" gives "1.5", "2.00" gives "2". */
    public static String subZeroAndDot(String value) {
        if (value == null || value.indexOf('.') < 0) {
            return value;
        }
        return value.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
