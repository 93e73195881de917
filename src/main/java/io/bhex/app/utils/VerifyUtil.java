package io.bhex.app.utils;

import android.app.Activity;
import android.text.TextUtils;

import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * The two-step gate of protected actions.
 */
public class VerifyUtil {
    public interface VerifyListener {
        void on2FAVerify(boolean isVerify2FA);
    }

    /**
     * Tells the listener whether the user has two-step verification: Google Authenticator, or
     * both a mobile and an email. No user counts as none.
     */
    public static void is2FA(Activity activity, UserInfoBean user, VerifyListener listener) {
        listener.on2FAVerify(user != null && (user.isBindGA()
                || (!TextUtils.isEmpty(user.getMobile()) && !TextUtils.isEmpty(user.getEmail()))));
    }
}
