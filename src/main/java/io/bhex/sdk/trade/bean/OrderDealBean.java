/*
 * Read-only record of one deal. Every field is a private string with a getter and no setter or
 * constructor, so callers can only read values filled in when a deal list reply is parsed.
 */
package io.bhex.sdk.trade.bean;

import java.io.Serializable;

/**
 * One fill (deal) of the user's spot order: price and quantity of the fill, and its fee.
 */
public class OrderDealBean implements Serializable {
    /**
     * The id to pass back as fromTradeId to TradeApi.RequestDeals, so the next page starts after
     * this deal.
     */
    private String tradeId;
    private String symbolName;
    private String quoteTokenName;
    private String side;
    private String price;
    private String quantity;
    private String fee;
    private String feeTokenName;
    private String time;

    public String getTradeId() {
        return tradeId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public String getSide() {
        return side;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getFee() {
        return fee;
    }

    public String getFeeTokenName() {
        return feeTokenName;
    }

    public String getTime() {
        return time;
    }
}
