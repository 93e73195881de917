package com.ralvevio.kline.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date of a bar on the time axis and in the selection box, e.g. "06-15 14:30".
 */
public class DateFormatter {
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    public String format(Date date) {
        return format.format(date);
    }
}
