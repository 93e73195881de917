package com.ralvevio.kline.entity;

/**
 * Williams %R values of one bar, one per WR period.
 */
public interface IWR {
    float getR();

    float getR2();

    float getR3();
}
