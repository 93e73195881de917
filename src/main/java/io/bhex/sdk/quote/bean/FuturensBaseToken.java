package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Futures data of a futures pair.
 */
public class FuturensBaseToken implements Serializable {
    private String displayIndexToken;
    private String marginPrecision;

    public String getDisplayIndexToken() {
        return displayIndexToken;
    }

    public String getMarginPrecision() {
        return marginPrecision;
    }
}
