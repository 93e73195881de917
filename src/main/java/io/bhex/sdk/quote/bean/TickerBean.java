package io.bhex.sdk.quote.bean;

/**
 * The 24-hour quote of one symbol: s the symbol id, c the last price.
 */
public class TickerBean {
    private String s;
    private String c;

    public String getS() {
        return s;
    }

    public String getC() {
        return c;
    }
}
