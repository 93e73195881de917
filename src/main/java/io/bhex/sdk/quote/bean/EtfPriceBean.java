package io.bhex.sdk.quote.bean;

/**
 * Price data of an ETF symbol (the config's etfPrice map, keyed by symbol id).
 */
public class EtfPriceBean {
}
