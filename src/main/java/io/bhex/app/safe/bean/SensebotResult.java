package io.bhex.app.safe.bean;

/**
 * A solved slide captcha, as its JSON result: the challenge and the validate proving it solved.
 */
public class SensebotResult {
    public String geetest_challenge;
    public String geetest_validate;
}
