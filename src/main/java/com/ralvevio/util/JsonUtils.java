/*
 * Converts between JSON and objects. Lists and serialisation go through one shared Gson instance,
 * and single objects go through the base library's JsonUtils.
 */
package com.ralvevio.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON helpers of the chart library (Gson).
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> List<T> getListFromJson(String json, Class<T> clazz) {
        // The List<T> type is built at run time, so elements come back as clazz rather than as
        // generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Unlike the two methods above, this one delegates to the base library's JsonUtils instead
        // of using GSON.
        return io.bhex.baselib.utils.JsonUtils.fromJson(json, clazz);
    }
}
