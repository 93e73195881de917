/*
 * A single default Gson, built once when the class loads, serves both static calls, so every
 * conversion here uses the same settings.
 */
package io.bhex.baselib.network.Utils;

import com.google.gson.Gson;

/**
 * Gson conversion between beans and JSON strings.
 */
public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
