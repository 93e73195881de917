package io.bhex.app.event;

/**
 * The filter of an order list: base and quote token names, side (BUY/SELL) and price mode
 * (LIMIT/MARKET); "" matches all.
 */
public class OrderFilterEvent {
    public String baseToken = "";
    public String quoteToken = "";
    public String side = "";
    public String priceMode = "";
}
