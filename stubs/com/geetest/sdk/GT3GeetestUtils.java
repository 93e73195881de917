/*
 * Stand-in for com.geetest.sdk.GT3GeetestUtils of the Geetest GT3 captcha SDK (not served). The
 * custom flow: startCustomFlow asks the app to register (onButtonClick); getGeetest shows a verify
 * step for the registered challenge; tapping Verify asks the captcha service named in the
 * registration (api_server) to validate it and reports the result JSON (onDialogResult) or the
 * failure (onFailed).
 */
package com.geetest.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class GT3GeetestUtils {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GT3ConfigBean mConfig;
    private AlertDialog mDialog;

    public GT3GeetestUtils(Context context) {
        mContext = context;
    }

    public void init(GT3ConfigBean config) {
        mConfig = config;
    }

    public void startCustomFlow() {
        mConfig.listener.onButtonClick();
    }

    public void getGeetest() {
        final JSONObject api1 = mConfig.api1Json;
        mDialog = new AlertDialog.Builder(mContext)
                .setTitle("Captcha")
                .setMessage("Tap Verify to continue")
                .setPositiveButton("Verify", (d, w) -> validate(api1))
                .setNegativeButton("Close", (d, w) -> mConfig.listener.onClosed(1))
                .create();
        mDialog.setCanceledOnTouchOutside(mConfig.canceledOnTouchOutside);
        mDialog.show();
        mConfig.listener.onDialogReady("");
    }

    private void validate(final JSONObject api1) {
        new Thread(() -> {
            String challenge = api1.optString("challenge");
            String result = null;
            GT3ErrorBean error;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(api1.optString("api_server") + "/geetest/ajax").openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(("gt=" + URLEncoder.encode(api1.optString("gt"), "UTF-8")
                        + "&challenge=" + URLEncoder.encode(challenge, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    JSONObject answer = new JSONObject(s.hasNext() ? s.next() : "{}");
                    String validate = answer.optString("validate");
                    error = validate.isEmpty() ? new GT3ErrorBean("validate", answer.optString("msg")) : null;
                    if (error == null) {
                        result = new JSONObject().put("geetest_challenge", challenge).put("geetest_validate", validate)
                                .put("geetest_seccode", validate + "|jordan").toString();
                    }
                }
            } catch (Exception e) {
                error = new GT3ErrorBean("network", String.valueOf(e));
            }
            final String json = result;
            final GT3ErrorBean failure = error;
            mMainHandler.post(() -> {
                if (failure == null) mConfig.listener.onDialogResult(json);
                else mConfig.listener.onFailed(failure);
            });
        }).start();
    }

    public void showSuccessDialog() {
        dismiss();
    }

    public void showFailedDialog() {
        dismiss();
    }

    public void destory() {
        dismiss();
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
