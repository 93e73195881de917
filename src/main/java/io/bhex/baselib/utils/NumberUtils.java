package io.bhex.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal helpers on number strings; an empty or unreadable string counts as 0.
 */
public class NumberUtils {

    /**
     * Decimal places of a precision step: "0.0001" gives 4, "1" and "10" give 0.
     */
    public static int calNumerCount(Context context, String precision) {
        return Math.max(0, toDecimal(precision).stripTrailingZeros().scale());
    }

    /**
     * a - b.
     */
    public static double sub(String a, String b) {
        return toDecimal(a).subtract(toDecimal(b)).doubleValue();
    }

    /**
     * Cut (not rounded) to the given places, zeros kept: ("12.34567", 4) gives "12.3456",
     * ("1.5", 3) gives "1.500".
     */
    public static String roundFormatDown(String value, int digits) {
        return toDecimal(value).setScale(digits, RoundingMode.DOWN).toPlainString();
    }

    protected static BigDecimal toDecimal(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
