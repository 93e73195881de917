/*
 * Stores and reads primitive values and strings in the application's default SharedPreferences,
 * opening them lazily on first use from CApplication's instance. Writes through apply persist
 * asynchronously; only removeExt commits synchronously and reports success.
 */
package io.bhex.baselib.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.bhex.baselib.core.CApplication;

public class SP {
    /**
     * Set together by init; a non-null editor marks both as ready.
     */
    private static SharedPreferences sp = null;
    private static SharedPreferences.Editor editor = null;

    private final static String assertHint = "SP使用前必须初始化，请先调用init函数";

    private static void init() {
        if (null != editor) {
            return;
        }

        sp = PreferenceManager.getDefaultSharedPreferences(CApplication.getInstance());
        // The cached editor is reused by the int setter and by both removals; the other setters
        // start a fresh editor on each call.
        editor = sp.edit();
    }

    public static void set(String key, int v) {
        init();
        editor.putInt(key, v).apply();
    }

    public static void set(String key, String v) {
        init();
        sp.edit().putString(key, v).apply();
    }

    public static void set(String key, boolean v) {
        init();
        sp.edit().putBoolean(key, v).apply();
    }

    public static void set(String key, float v) {
        init();
        sp.edit().putFloat(key, v).apply();
    }

    public static void set(String key, long v) {
        init();
        sp.edit().putLong(key, v).apply();
    }

    /**
     * Each getter returns def when the key is absent; a value stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int get(String key, int def) {
        init();
        return sp.getInt(key, def);
    }

    public static boolean get(String key, boolean def) {
        init();
        return sp.getBoolean(key, def);
    }

    public static String get(String key, String def) {
        init();
        return sp.getString(key, def);
    }

    public static float get(String key, float def) {
        init();
        return sp.getFloat(key, def);
    }

    public static long get(String key, long def) {
        init();
        return sp.getLong(key, def);
    }

    public static void remove(String key) {
        init();
        editor.remove(key).apply();
    }

    public static boolean removeExt(String key) {
        init();
        // commit blocks until the write finishes and returns false if it failed.
        return editor.remove(key).commit();
    }

}
