package com.ralvevio.kline.base;

import androidx.annotation.NonNull;

/**
 * Turns a chart value into the text shown on the axis and in the legends.
 */
public interface IValueFormatter {
    @NonNull
    String format(float value);
}
