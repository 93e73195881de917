package io.bhex.sdk.account.bean;

import java.io.Serializable;

/**
 * One of the user's accounts: its kind (accountType), its number within the kind (index 0 is the
 * main one) and its name.
 */
public class SubAccountBean implements Serializable {
    private int accountType;
    private int accountIndex;
    private String accountName;

    public int getAccountType() {
        return accountType;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
