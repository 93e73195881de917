package io.bhex.app.account.presenter;

import io.bhex.sdk.security.SecurityApi;

/**
 * Sends the second-step code for an action (its type) to the user's email or mobile.
 */
public class TwoVerifyPresenter extends VerifyCodePresenter<TwoVerifyPresenter.TwoVerifyUI> {
    public interface TwoVerifyUI extends VerifyCodePresenter.VerifyCodeUI {
    }

    public void sendVerifyCode(String type, boolean isEmail) {
        SecurityApi.sendVerifyCode(type, isEmail, codeListener());
    }

    /** The order id of the code sent last, "" before any. */
    public String getOrderId() {
        return orderId;
    }
}
