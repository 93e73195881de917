package io.bhex.baselib.utils;

import com.google.gson.Gson;

/**
 * Gson conversion between beans and JSON strings; a null or empty string parses to null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
