/*
 * Runs the captcha page as a full web screen and delivers the token to a callback held in a static
 * field. runActivity must set that field before the screen starts, because addEvent's "recaptcha"
 * handler reads it and then finishes the screen.
 */
package io.bhex.app.safe.recaptcha;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import io.bhex.app.app.BHexApplication;
import io.bhex.app.safe.bean.VerifyCallBack;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.sdk.Urls;

public class CaptchaActivity extends WebActivity {

    /**
     * Static because the Intent cannot carry the callback. Only one caller is held, so a second
     * runActivity replaces the first.
     */
    private static VerifyCallBack mVerifyCallBack;

    public static void runActivity(Context context, VerifyCallBack verifyCallBack) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra("url", Urls.H5_URL_CAPTCHA);
        mVerifyCallBack = verifyCallBack;
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        // Registered on the web fragment's client after 500 ms. The page gets 200 "OK" before its
        // "response" value is read and passed on.
        BHexApplication.getMainHandler().postDelayed(() ->
                mWebviewFragment.getMyViewClient().registerHandler("recaptcha", (data, callback) -> {
                    CaptchaDialog.DexResponse<JSONObject> dexResponse = new CaptchaDialog.DexResponse<>(200, "OK");
                    callback.callback(JsonUtils.toJson(dexResponse));
                    JsonObject jsonObject = JsonUtils.fromJson(data.toString(), JsonObject.class);
                    String token = jsonObject.get("response").getAsString();
                    mVerifyCallBack.onSuccess(token);
                    finish();
                }), 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the screen finishes so the static field does not keep the callback after it
        // is gone. A screen recreated (e.g. on rotation) still answers the same caller.
        if (isFinishing()) {
            mVerifyCallBack = null;
        }
    }
}
