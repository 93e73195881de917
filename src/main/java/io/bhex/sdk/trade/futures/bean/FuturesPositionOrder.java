package io.bhex.sdk.trade.futures.bean;

import java.io.Serializable;

/**
 * A held futures position. isLong is "1" for a long position; total and available are contract
 * counts; margin, minMargin (the margin that may be taken out) and unit are in the margin token.
 */
public class FuturesPositionOrder implements Serializable {
    private String exchangeId;
    private String symbolId;
    private String symbolName;
    private String isLong;
    private String leverage;
    private String total;
    private String available;
    private String avgPrice;
    private String margin;
    private String minMargin;
    private String unit;

    public String getExchangeId() {
        return exchangeId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getIsLong() {
        return isLong;
    }

    public String getLeverage() {
        return leverage;
    }

    public String getTotal() {
        return total;
    }

    public String getAvailable() {
        return available;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getMargin() {
        return margin;
    }

    public String getMinMargin() {
        return minMargin;
    }

    public String getUnit() {
        return unit;
    }
}
