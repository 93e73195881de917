/*
 * Stand-in for com.geetest.sdk.GT3ConfigBean of the Geetest GT3 captcha SDK (not served): the
 * captcha's settings. Only the listener, the registration (API1) and outside-touch cancelling
 * matter to the stand-in; the look, language, timeouts and region have nothing to act on here.
 */
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;

import org.json.JSONObject;

public class GT3ConfigBean {
    GT3Listener listener;
    JSONObject api1Json;
    boolean canceledOnTouchOutside = true;

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    public void setPattern(int pattern) {
    }

    public void setUnCanceledOnTouchKeyCodeBack(boolean unCanceled) {
    }

    public void setReleaseLog(boolean releaseLog) {
    }

    public void setLang(String lang) {
    }

    public void setTimeout(int timeout) {
    }

    public void setWebviewTimeout(int timeout) {
    }

    public void setGt3ServiceNode(GT3ServiceNode node) {
    }

    public void setCorners(int corners) {
    }

    public void setDialogOffsetY(int offsetY) {
    }
}
