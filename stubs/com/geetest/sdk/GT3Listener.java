/*
 * Stand-in for com.geetest.sdk.GT3Listener of the Geetest GT3 captcha SDK (not served): the
 * callbacks GT3GeetestUtils makes to the app.
 */
package com.geetest.sdk;

public abstract class GT3Listener {
    public abstract void onDialogReady(String s);

    public abstract void onReceiveCaptchaCode(int i);

    /** The solved captcha as JSON: geetest_challenge, geetest_validate, geetest_seccode. */
    public abstract void onDialogResult(String s);

    public abstract void onStatistics(String s);

    public abstract void onClosed(int i);

    public abstract void onSuccess(String s);

    public abstract void onFailed(GT3ErrorBean errorBean);

    /** The app now registers the captcha (API1) and hands it over with setApi1Json and getGeetest. */
    public abstract void onButtonClick();
}
