package com.ralvevio.kline.entity;

/**
 * Prices of one bar with its main-chart lines: MA 1 to 6 and the Bollinger bands.
 */
public interface ICandle {
    float getOpenPrice();

    float getHighPrice();

    float getLowPrice();

    float getClosePrice();

    /** MA line 0..5. */
    float getMAPrice(int index);

    float getMb();

    float getUp();

    float getDn();
}
