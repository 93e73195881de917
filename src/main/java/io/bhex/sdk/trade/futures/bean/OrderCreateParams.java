package io.bhex.sdk.trade.futures.bean;

/**
 * The fields of a new futures order (see FuturesApi.orderCreate).
 */
public class OrderCreateParams {
    public String exchangeId;
    public String clientOrderId;
    public String symbolId;
    public String side;
    public String type;
    public String price;
    public String priceType;
    public String triggerPrice;
    public String quantity;
    public String leverage;
}
