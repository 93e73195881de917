/*
 * Formats a value with two decimals in the default format locale, e.g. 3.14159 becomes "3.14".
 */
package com.ralvevio.kline.formatter;

import androidx.annotation.NonNull;

import com.ralvevio.kline.base.IValueFormatter;

public class ValueFormatter implements IValueFormatter {

    @NonNull
    @Override
    public String format(float value) {
        return String.format("%.2f",value);
    }
}
