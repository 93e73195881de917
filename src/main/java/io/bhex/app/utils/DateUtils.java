package io.bhex.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the app's screens.
 */
public class DateUtils {
    /** The time in epoch ms, in the device's time zone, written with the pattern. */
    public static String getSimpleTimeFormat(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
