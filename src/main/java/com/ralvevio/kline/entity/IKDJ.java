package com.ralvevio.kline.entity;

/**
 * KDJ values of one bar.
 */
public interface IKDJ {
    float getK();

    float getD();

    float getJ();
}
