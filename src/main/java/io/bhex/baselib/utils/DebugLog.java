/*
 * Thin static wrappers over android.util.Log; every message goes through String.valueOf, so a null
 * message is logged as "null". Only d and e accept a caller-chosen tag.
 */
package io.bhex.baselib.utils;

import android.util.Log;

/**
 * The app's logger; the one-argument forms log under the tag "DebugLog".
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable e) {
        // The message is the throwable's toString, and Log appends its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
