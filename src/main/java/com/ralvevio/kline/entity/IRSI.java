package com.ralvevio.kline.entity;

/**
 * RSI values of one bar, one per RSI period.
 */
public interface IRSI {
    float getRsi();

    float getRsi2();

    float getRsi3();
}
