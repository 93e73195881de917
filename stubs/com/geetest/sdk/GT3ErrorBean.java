/*
 * Stand-in for com.geetest.sdk.GT3ErrorBean of the Geetest GT3 captcha SDK (not served): why a
 * captcha failed, in the SDK's field names (e the kind, b the description).
 */
package com.geetest.sdk;

public class GT3ErrorBean {
    public String e;
    public String b;

    public GT3ErrorBean(String e, String b) {
        this.e = e;
        this.b = b;
    }
}
