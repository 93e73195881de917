package com.ralvevio.kline.entity;

/**
 * MACD values of one bar: DIF, DEA and the histogram.
 */
public interface IMACD {
    float getDif();

    float getDea();

    float getMacd();
}
