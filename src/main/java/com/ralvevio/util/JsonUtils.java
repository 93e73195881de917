package com.ralvevio.util;

/**
 * JSON conversion, as io.bhex.baselib.utils.JsonUtils does it.
 */
public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return io.bhex.baselib.utils.JsonUtils.fromJson(json, clazz);
    }
}
