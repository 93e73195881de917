/*
 * An eagerly created singleton around one Gson; getInstance always returns the same object, so
 * every caller shares its default settings.
 */
package io.bhex.baselib.utils;

import com.google.gson.Gson;

/**
 * Shared Gson parser.
 */
public class JsonConvertor {

    private static final JsonConvertor INSTANCE = new JsonConvertor();
    private final Gson gson = new Gson();

    public static JsonConvertor getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
