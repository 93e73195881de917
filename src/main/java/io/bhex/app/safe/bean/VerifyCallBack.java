package io.bhex.app.safe.bean;

/**
 * The outcome of a captcha: its result string, or why it failed.
 */
public interface VerifyCallBack {
    void onSuccess(String result);

    void onFailure(Exception e);
}
