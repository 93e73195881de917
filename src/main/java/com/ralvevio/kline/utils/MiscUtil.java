/*
 * Static helpers turn epoch times and digit strings into display text, truncate or round floats
 * through BigDecimal, scale large counts into 万 and 亿 units, and join a map into a query string.
 * Each call builds its own SimpleDateFormat. Parse and rounding errors are printed and yield an
 * empty string or zero.
 */
package com.ralvevio.kline.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class MiscUtil {

    //输出时分分别显示的时间
    public static String getSimpleTimeStringHM(long time) {
        // Takes milliseconds, whereas getSimpleTimeFormat(long, String) takes seconds; both format
        // in the device's default time zone.
        Date dateCreate = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getDefault());
        return format.format(dateCreate);
    }

    public static String getSimpleTimeFormat(long time, String formatStr) {
        // Converts seconds to milliseconds, so 60 becomes 60000, one minute after the epoch.
        Date dateCreate = new Date(time * 1000);
        SimpleDateFormat format;
        format = new SimpleDateFormat(formatStr);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(dateCreate);
    }

    //输出时分分别显示的时间
    public static String getSimpleTimeStringHM(String timeString) {
        // Keeps the last four characters and inserts a colon, so "...1430" gives "14:30". Input
        // shorter than four characters throws StringIndexOutOfBoundsException.
        String strTemp = timeString.substring(timeString.length() - 4, timeString.length());
        strTemp = strTemp.substring(0, 2) + ":" + strTemp.substring(2, 4);
        return strTemp;
    }

    //显示日期
    public static String getSimpleTimeStringDay(String timeString) {
        // Splits the first eight characters as 4-2-2, so "12345678" becomes "1234-56-78"; shorter
        // input throws.
        String strTemp = timeString.substring(0, 4) + "-";
        strTemp = strTemp + timeString.substring(4, 6) + "-";
        strTemp = strTemp + timeString.substring(6, 8);
        return strTemp;
    }


    public static String getSimpleTimeFormat(String timeString, String formatStr1, String formatStr2) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr1);
        Date date = null;
        try {
            date = format.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        format = new SimpleDateFormat(formatStr2);
        return format.format(date);
    }

    public static String roundFormat2(float num, int len) {
        String temp;
        // Negative values also take this branch. For example, 123456f with len 2 divides to
        // 12.3456 and shows "12.34万"; from 100000000 up the divisor is 100000000 and the suffix is
        // 亿.
        if (num < 10000f) {
            temp = "" + MiscUtil.roundFormat(num, len);
        } else if (num >= 10000f && num < 100000000f) {
            temp = MiscUtil.roundFormat(num / 10000f, len) + "万";
        } else {
            temp = MiscUtil.roundFormat(num / 100000000f, len) + "亿";
        }
        return temp;
    }

    public static String roundFormat(float num, int len) {
        String strTemp = "";
        try {
            // String.valueOf gives the float's short decimal form, so 3.789f starts as 3.789
            // rather than its binary expansion. ROUND_DOWN then truncates toward zero, giving
            // "3.78" for len 2. NaN or infinity throws NumberFormatException, which leaves "".
            BigDecimal f1 = new BigDecimal(String.valueOf(num));
            f1 = f1.setScale(len, BigDecimal.ROUND_DOWN);
            strTemp = f1.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strTemp;
    }

    public static float roundFormatFloat(float num, int len) {
        float result = 0f;
        try {
            BigDecimal f1 = new BigDecimal(String.valueOf(num));
            f1 = f1.setScale(len, BigDecimal.ROUND_DOWN);
            result = f1.floatValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String roundFormat(double num, int len, int roundMode) {
        String strTemp = "";
        try {
            BigDecimal b = new BigDecimal(String.valueOf(num));
            // roundMode is one of the BigDecimal.ROUND_* constants; an invalid mode throws
            // IllegalArgumentException and the method returns "".
            BigDecimal f1 = b.setScale(len, roundMode);
            strTemp = f1.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strTemp;
    }

    public static int roundFormatFloat(float num, int len, int roundMode) {
        int result = 0;
        try {
            BigDecimal b = new BigDecimal(String.valueOf(num));
            BigDecimal f1 = b.setScale(len, roundMode);
            // intValue drops whatever fraction setScale kept, so 2.6f with len 0 and ROUND_HALF_UP
            // gives 3.
            result = f1.intValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String mapToString(String url, Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("?");
        Set<Map.Entry<String, String>> entrys = map.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Removes the trailing "&". With an empty map it removes the "?" instead and returns url
        // alone.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
