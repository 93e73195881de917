/*
 * Formats a number to two decimals, scaled down by the largest of a thousand, a million or a
 * billion it strictly exceeds, with K, M or B appended.
 */
package com.ralvevio.kline.formatter;

import androidx.annotation.NonNull;

import com.ralvevio.kline.base.IValueFormatter;

import java.util.Locale;

public class BigValueFormatter implements IValueFormatter {
    private int[] values = new int[]{1000, 1000000, 1000000000};
    private String[] units = new String[]{"K", "M", "B"};

    @NonNull
    @Override
    public String format(float value) {
        String unit = "";
        // Scanning from the largest divisor down makes the first match the biggest; 2500000 gives
        // "2.50M", but exactly 1000 stays "1000.00".
        for (int i = values.length - 1; i >= 0; i--) {
            if (value > values[i]) {
                value /= values[i];
                unit = units[i];
                break;
            }
        }

        return String.format(Locale.getDefault(), "%.2f", value) + unit;
    }
}
