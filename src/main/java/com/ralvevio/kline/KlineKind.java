/*
 * Lazily created singleton next to static label keys, empty kind strings and a shared static
 * string map; all of this state is static, so every caller sees the same values.
 */
package com.ralvevio.kline;

import android.content.Context;

import java.util.HashMap;

public class KlineKind {

    public static KlineKind _instance;
    public static String KIND_T_LABLE = "KIND_T";
    public static String KIND_SUB_LABLE = "KIND_S";
    public static String KIND_MAIN_LABLE = "KIND_M";

    public static String KIND_T = "";
    public static String KIND_MAIN = "";
    public static String KIND_SUB = "";

    public static HashMap<String, String> kind_t_map = new HashMap<>();

    private KlineKind() {
    }

    public static KlineKind getInstance() {
        if (_instance == null) {
            _instance = new KlineKind();
        }
        return _instance;
    }

    /**
     * Only empties the shared map; the context argument is not read.
     */
    public void initKind(Context context) {
        kind_t_map.clear();
    }
}
