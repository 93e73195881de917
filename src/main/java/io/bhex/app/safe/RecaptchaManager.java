/*
 * Chooses a human-verification provider for the calling activity and forwards verify and close
 * calls to it. When SafeUilts.isVerifyGoogle() is true, checks go through BhexRecaptcha; otherwise
 * a SensebotVerify helper is created in the constructor and used for verify and close. Results
 * reach the caller only through the VerifyCallBack passed to verify.
 */
package io.bhex.app.safe;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.DPListener;
import com.google.gson.Gson;

import io.bhex.app.app.BHexApplication;
import io.bhex.app.safe.bean.DeepKnownResult;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.safe.recaptcha.BhexRecaptcha;

import org.json.JSONObject;

public class RecaptchaManager {
    private static final String TAG = "RecaptchaManager";

    /**
     * Overwritten by every getInstance call, so it holds the most recently created manager.
     */
    private static RecaptchaManager bhRecaptcha;
    private final AppCompatActivity mContext;

    private SensebotVerify mSensebotVerify;

    /**
     * Sets up the provider at construction so that verify can run later; mSensebotVerify is set
     * only on the Sensebot branch.
     */
    public RecaptchaManager(AppCompatActivity context) {
        mContext = context;
        if (SafeUilts.isVerifyGoogle()) {
            BhexRecaptcha.getInstance(context);
        } else if ("3".equals("2")){
            DeepKnowProVerify.getInstance();
        } else {
            mSensebotVerify = SensebotVerify.getInstance(context);
        }
    }

    /**
     * Creates a new manager on each call rather than reusing one, so each activity gets providers
     * bound to itself.
     */
    public static RecaptchaManager getInstance(AppCompatActivity context) {
        return bhRecaptcha = new RecaptchaManager(context);
    }

    /**
     * The provider is picked again here from SafeUilts.isVerifyGoogle(), so a result that changes
     * after construction can reach a Sensebot branch where mSensebotVerify is null and no callback
     * is made.
     */
    public void verify(String scence, VerifyCallBack callBack, boolean skipGoogleVerify) {
        if (SafeUilts.isVerifyGoogle()) {
            if (skipGoogleVerify) {
                // Skipping Google verification reports success at once with an empty token.
                callBack.onSuccess("");
            } else {
                BhexRecaptcha.getInstance(mContext).verifyWithRecaptcha(callBack);
            }
        } else if ("3".equals("2")){
            DeepKnowProVerify.getInstance().verify(scence, new DPListener() {
                @Override
                public void onSessionStatus(boolean b) {

                }
                @Override
                public void onSessionResult(JSONObject jsonObject) {
                    String json = jsonObject.toString();
                    Gson gson = new Gson();
                    DeepKnownResult deepKnownResult = gson.fromJson(json, DeepKnownResult.class);

                    if (!TextUtils.isEmpty(deepKnownResult.getSession_id())) {
                        if (callBack != null) {
                            callBack.onSuccess(deepKnownResult.getSession_id());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailure(new Exception(deepKnownResult.getMessage()));
                        }
                    }
                }
            });
        } else {
            if (mSensebotVerify != null) {
                mSensebotVerify.verify(callBack);
            }
        }
    }

    /**
     * Destroys the Sensebot helper when one was created; on the Google branch it is null and
     * nothing is released.
     */
    public void close() {
        if ("3".equals("2")) {
            DPAPI.getInstance(BHexApplication.getInstance()).closeSQL();
        } else if ("3".equals("3")){
            if (mSensebotVerify != null) {
                mSensebotVerify.destroy();
            }
        }
    }
}
