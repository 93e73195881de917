package io.bhex.app.enums;

/**
 * How a futures order is priced: the typed price, the market price, the best opposite price
 * (rival), the best price on the own side (queue), or past the best opposite price (over).
 */
public enum PRICE_TYPE {
    INPUT("INPUT"),
    MARKET_PRICE("MARKET_PRICE"),
    OPPONENT("OPPONENT"),
    QUEUE("QUEUE"),
    OVER("OVER");

    private final String priceType;

    PRICE_TYPE(String priceType) {
        this.priceType = priceType;
    }

    public String getPriceType() {
        return priceType;
    }
}
