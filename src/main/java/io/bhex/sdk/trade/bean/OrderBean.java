package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * An order, spot or option. side BUY or SELL, type LIMIT or MARKET, status NEW, PARTIALLY_FILLED,
 * FILLED or CANCELED; time in epoch ms; amount is price times origQty in the quote token.
 */
public class OrderBean extends BaseResponse {
    private String orderId;
    private String symbolId;
    private String symbolName;
    private String baseTokenId;
    private String quoteTokenId;
    private String quoteTokenName;
    private String side;
    private String type;
    private String price;
    private String origQty;
    private String executedQty;
    private String status;
    private String time;
    public String amount;
    public String noExecutedQty;

    public String getOrderId() {
        return orderId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getBaseTokenId() {
        return baseTokenId;
    }

    public String getQuoteTokenId() {
        return quoteTokenId;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public String getSide() {
        return side;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getOrigQty() {
        return origQty;
    }

    public String getExecutedQty() {
        return executedQty;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
