package io.bhex.sdk.enums;

/**
 * Order sides: of futures orders, opening or closing a long (BUY_OPEN / SELL_CLOSE) or a short
 * (SELL_OPEN / BUY_CLOSE) position; of other orders, BUY or SELL.
 */
public enum ORDER_SIDE {
    BUY_OPEN("BUY_OPEN"),
    SELL_OPEN("SELL_OPEN"),
    BUY_CLOSE("BUY_CLOSE"),
    SELL_CLOSE("SELL_CLOSE"),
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
