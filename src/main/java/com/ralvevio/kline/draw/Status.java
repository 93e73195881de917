package com.ralvevio.kline.draw;

/**
 * Main-chart indicator; the ordinal is the value KLINE_BUSI_TYPE stores for a main tag.
 */
public enum Status {
    MA, BOLL, NONE
}
