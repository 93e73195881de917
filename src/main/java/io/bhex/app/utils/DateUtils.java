package io.bhex.app.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch-millis strings as local dates; an empty or unreadable time gives "".
 */
public class DateUtils {

    public static String getSimpleTimeFormat(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** time in ms since the epoch, in the device's time zone, as "HH:mm:ss yyyy/MM/dd". */
    public static String getSimpleTimeFormat(long time) {
        return new SimpleDateFormat("HH:mm:ss yyyy/MM/dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getSimpleTimeFormat(String millis, String pattern) {
        Long time = parse(millis);
        return time == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The time plus whole days, formatted. */
    public static String addDays(String millis, int days, String pattern) {
        Long time = parse(millis);
        if (time == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** Calendar days from the start time's day to the end time's day (0 on the same day). */
    public static int calDaysByCalendar(String endMillis, String startMillis) {
        Long end = parse(endMillis), start = parse(startMillis);
        if (end == null || start == null) {
            return 0;
        }
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (24 * 3600 * 1000.0));
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Long parse(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return null;
        }
        try {
            return Long.parseLong(millis.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
