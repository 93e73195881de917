package io.bhex.sdk.quote.bean;

import java.io.Serializable;

/**
 * The 24-hour quote of one symbol: s the symbol id, c the last price, m the change since 24 hours
 * ago as a ratio ("0.0123" is +1.23%), qv the volume in the quote token.
 */
public class TickerBean implements Serializable {
    private String s;
    private String c;
    private String m;
    private String qv;

    public String getS() {
        return s;
    }

    public String getC() {
        return c;
    }

    public String getM() {
        return m;
    }

    public String getQv() {
        return qv;
    }
}
