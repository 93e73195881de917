package io.bhex.sdk.trade.bean;

import java.io.Serializable;

/**
 * The second-step check the user passed: how (authType), the order id of the code sent (none for
 * GA) and the code typed.
 */
public class TwoVerifyBean implements Serializable {
    public static final int AUTH_MOBILE = 1;
    public static final int AUTH_EMAIL = 2;
    public static final int AUTH_GA = 3;

    private final int authType;
    private final String orderId;
    private final String verifyCode;

    public TwoVerifyBean(int authType, String orderId, String verifyCode) {
        this.authType = authType;
        this.orderId = orderId;
        this.verifyCode = verifyCode;
    }

    public int getAuthType() {
        return authType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
