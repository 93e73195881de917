package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * A futures risk limit for one open side (BUY_OPEN / SELL_OPEN): maintainMargin is the maintenance
 * margin rate, e.g. "0.005".
 */
public class RiskLimitBean implements Serializable {
    private String side;
    private String maintainMargin;

    public String getSide() {
        return side;
    }

    public String getMaintainMargin() {
        return maintainMargin;
    }
}
