package io.bhex.app.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import io.bhex.app.R;
import io.bhex.sdk.account.bean.UserInfoBean;

/**
 * The 2FA gate in front of sensitive actions.
 */
public class VerifyUtil {
    public interface VerifyListener {
        void on2FAVerify(boolean isVerify2FA);
    }

    /**
     * Passes when the user has a second factor besides the sign-in account: the authenticator,
     * or both an email and a mobile. Otherwise says what to bind first.
     */
    public static void is2FA(Activity activity, UserInfoBean user, VerifyListener listener) {
        boolean has2FA = user != null && (user.isBindGA()
                || (!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getMobile())));
        if (!has2FA) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.string_need_2fa_tips)
                    .setPositiveButton(R.string.string_sure, null)
                    .show();
        }
        listener.on2FAVerify(has2FA);
    }
}
