package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * The user's holding of a finance product; available is what can be redeemed now.
 */
public class WalletBean implements Serializable {
    private String available;

    public String getAvailable() {
        return available;
    }
}
