package io.bhex.app.safe;

import io.bhex.app.app.BHexApplication;

/**
 * Which captcha the app shows.
 */
public class SafeUilts {
    /**
     * The page captcha everywhere but in Chinese, where the slide captcha (reachable from
     * mainland China) is used.
     */
    public static boolean isVerifyGoogle() {
        return !"zh".equals(BHexApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
    }
}
