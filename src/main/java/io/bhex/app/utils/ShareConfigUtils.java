package io.bhex.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.config.bean.ShareConfigBean;

/**
 * The server's share config, kept from its last answer (null before the first).
 */
public class ShareConfigUtils {
    private static final String KEY = "shareConfig";

    public static ShareConfigBean getShareConfig() {
        String json = SPEx.get(KEY, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ShareConfigBean.class);
    }

    public static void saveShareConfig(ShareConfigBean config) {
        SPEx.set(KEY, new Gson().toJson(config));
    }
}
