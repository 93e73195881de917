// Stand-in for Tencent MMKV (com.tencent.mmkv): a key-value store. Each MMKV id is kept in its own
// Android SharedPreferences file, "mmkv_" + id, instead of MMKV's native memory-mapped files. The
// Context is the one last given to initialize(), or else the running Application; it is looked up
// on each read or write, so instances may be created before initialize().
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MMKV {

    private static Context appContext;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String id;

    private MMKV(String id) {
        this.id = id;
    }

    /** Sets the Context whose SharedPreferences hold the stores. */
    public static synchronized void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The store with this id; the same instance for the same id. */
    public static synchronized MMKV mmkvWithID(String id) {
        MMKV mmkv = instances.get(id);
        if (mmkv == null) {
            mmkv = new MMKV(id);
            instances.put(id, mmkv);
        }
        return mmkv;
    }

    public boolean encode(String key, String value) {
        prefs().edit().putString(key, value).apply();
        return true;
    }

    /** The stored string, or null. */
    public String decodeString(String key) {
        return decodeString(key, null);
    }

    /** The stored string, or defaultValue when the key is absent or holds another type. */
    public String decodeString(String key, String defaultValue) {
        try {
            return prefs().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean containsKey(String key) {
        return prefs().contains(key);
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    private static synchronized Context context() {
        if (appContext == null) {
            appContext = currentApplication();
        }
        if (appContext == null) {
            throw new IllegalStateException("MMKV.initialize(Context) has not been called");
        }
        return appContext;
    }

    /** android.app.ActivityThread.currentApplication(), a hidden API, so reached by reflection. */
    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
