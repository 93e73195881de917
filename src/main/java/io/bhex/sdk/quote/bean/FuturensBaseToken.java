package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * Futures data of a futures pair.
 */
public class FuturensBaseToken implements Serializable {
    private String displayIndexToken;
    private String marginPrecision;
    private String contractMultiplier;

    public String getDisplayIndexToken() {
        return displayIndexToken;
    }

    public String getMarginPrecision() {
        return marginPrecision;
    }

    /** Base-token amount of one contract, e.g. "0.001". */
    public String getContractMultiplier() {
        return contractMultiplier;
    }
}
