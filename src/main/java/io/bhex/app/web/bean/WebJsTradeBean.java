package io.bhex.app.web.bean;

/**
 * Data of the bridge calls that open a trade, symbol or asset page.
 */
public class WebJsTradeBean {
    public String index_type;
    public String symbol_id;
    public String token_id;
}
