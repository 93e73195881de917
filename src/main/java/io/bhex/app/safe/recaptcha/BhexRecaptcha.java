/*
 * Opens the captcha dialog over an activity and passes the outcome to a caller's callback. One
 * shared instance is kept in a static field and is rebuilt whenever a different activity is passed
 * in.
 */
package io.bhex.app.safe.recaptcha;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import io.bhex.app.safe.bean.VerifyCallBack;

public class BhexRecaptcha {
    private static final String TAG = "BhexRecaptcha";
    private final WeakReference<AppCompatActivity> mContext;
    private static BhexRecaptcha bhRecaptcha;

    public BhexRecaptcha(AppCompatActivity activity) {
        mContext = new WeakReference<>(activity);
    }

    public static BhexRecaptcha getInstance(AppCompatActivity activity) {
        if (null == bhRecaptcha || !activity.equals(bhRecaptcha.mContext.get())) {
            bhRecaptcha = new BhexRecaptcha(activity);
        }
        return bhRecaptcha;
    }

    /**
     * 请求图形校验码
     */
    public void verifyWithRecaptcha(final VerifyCallBack callBack) {
        CaptchaDialog captchaDialog = new CaptchaDialog(callBack);
        // Needs the activity still alive, because get() on the weak reference returns null once it
        // has been cleared.
        captchaDialog.show(mContext.get().getSupportFragmentManager(), "BhexRecaptcha");
    }
}
