package io.bhex.app.utils;

/**
 * Input format rules.
 */
public class RegexUtils {
    /** Only letters and digits, min to max of them. */
    public static boolean checkLetterAndNum(String text, int min, int max) {
        return text != null && text.matches("[A-Za-z0-9]{" + min + "," + max + "}");
    }

    /** A fund password: 8 to 20 letters and digits, with at least one of each. */
    public static boolean checkFundPasswd(String text) {
        return text != null && text.matches("(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,20}");
    }
}
