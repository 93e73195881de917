/*
 * Stores strings and longs by key in a private preferences file reached through the running
 * CApplication. It therefore works only after that application's onCreate has set the instance.
 */
package io.bhex.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the app's SharedPreferences file "spex".
 */
public class SPEx {

    private static SharedPreferences prefs() {
        return CApplication.getInstance().getSharedPreferences("spex", Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void set(String key, String value) {
        // apply saves asynchronously, though later reads already see the value.
        prefs().edit().putString(key, value).apply();
    }

    public static long get(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void set(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
