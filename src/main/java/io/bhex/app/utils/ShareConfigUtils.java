package io.bhex.app.utils;

import io.bhex.sdk.config.bean.ShareConfigBean;

/**
 * The server's share settings kept for the screens; null until they are fetched.
 */
public class ShareConfigUtils {
    private static ShareConfigBean shareConfig;

    public static ShareConfigBean getShareConfig() {
        return shareConfig;
    }
}
