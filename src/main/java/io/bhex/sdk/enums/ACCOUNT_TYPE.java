package io.bhex.sdk.enums;

/**
 * Kinds of the user's accounts, by the server's accountType number.
 */
public enum ACCOUNT_TYPE {
    ASSET_WALLET(1);

    private final int type;

    ACCOUNT_TYPE(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
