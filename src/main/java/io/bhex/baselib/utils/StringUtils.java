package io.bhex.baselib.utils;

public class StringUtils {

    /**
     * Removes all whitespace, e.g. "Pixel 5\n" gives "Pixel5"; null gives "".
     */
    public static String replaceSpace(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }
}
