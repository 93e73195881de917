package io.bhex.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for display.
 */
public class DateUtils {
    /** time in ms since the epoch, in the device's time zone, e.g. "yyyy/MM/dd". */
    public static String getSimpleTimeFormat(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
