package io.bhex.sdk.account.bean.enums;

/**
 * Server error codes the app reacts to.
 */
public enum ERROR_CODE {
    NO_LOGIN("30000");

    private final String code;

    ERROR_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
