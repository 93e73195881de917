package io.bhex.sdk.enums;

/**
 * Order type as the server names it.
 */
public enum ORDER_ENTRUST_TYPE {
    LIMIT("LIMIT");

    private final String entrustType;

    ORDER_ENTRUST_TYPE(String entrustType) {
        this.entrustType = entrustType;
    }

    public String getEntrustType() {
        return entrustType;
    }
}
