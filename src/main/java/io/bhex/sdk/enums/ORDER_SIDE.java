package io.bhex.sdk.enums;

/**
 * Side of an order as the server names it.
 */
public enum ORDER_SIDE {
    BUY("BUY"),
    SELL("SELL");

    private final String orderSide;

    ORDER_SIDE(String orderSide) {
        this.orderSide = orderSide;
    }

    public String getOrderSide() {
        return orderSide;
    }
}
