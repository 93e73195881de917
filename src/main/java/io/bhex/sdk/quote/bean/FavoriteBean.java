/*
 * Mutable pair of exchange id and symbol id naming one favourite, the same two fields
 * CoinPairBean.isEquals compares to match a pair.
 */
package io.bhex.sdk.quote.bean;

/**
 * One favourite pair.
 */
public class FavoriteBean {
    private String exchangeId;
    private String symbolId;

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }
}
