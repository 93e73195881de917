/*
 * Holds one bar's prices and all its computed indicator values in public fields, and serves them
 * through the candle, MACD, KDJ, RSI and WR interfaces, so each chart layer reads the same object
 * through its own narrow view. The getters only read the fields, so an indicator that was never
 * assigned stays at 0, which the draw classes treat as not yet published and skip.
 */
package com.ralvevio.kline;

import com.ralvevio.kline.entity.ICandle;
import com.ralvevio.kline.entity.IKDJ;
import com.ralvevio.kline.entity.IMACD;
import com.ralvevio.kline.entity.IRSI;
import com.ralvevio.kline.entity.IWR;

/**
 * One bar of the chart (time in epoch milliseconds, prices, volume) with the indicator values
 * DataHelper fills in.
 */
public class KLineEntity implements ICandle, IMACD, IKDJ, IRSI, IWR {
    public long time;
    public float open;
    public float high;
    public float low;
    public float close;
    public float volume;

    /**
     * MA1Price to MA6Price back getMAPrice indexes 0 to 5, while MANPrice is outside that set and
     * is read only through getMANPrice.
     */
    public float MA1Price, MA2Price, MA3Price, MA4Price, MA5Price, MA6Price, MANPrice;
    public float mb, up, dn;
    public float dif, dea, macd;
    public float k, d, j;
    public float rsi, rsi2, rsi3;
    public float r, r2, r3;
    public float MA5Volume, MA10Volume;

    public KLineEntity(long time, float open, float high, float low, float close, float volume) {
        this.time = time;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }

    @Override
    public float getOpenPrice() {
        return open;
    }

    @Override
    public float getHighPrice() {
        return high;
    }

    @Override
    public float getLowPrice() {
        return low;
    }

    @Override
    public float getClosePrice() {
        return close;
    }

    public float getVolume() {
        return volume;
    }

    public float getMANPrice() {
        return MANPrice;
    }

    @Override
    public float getMAPrice(int index) {
        // A new array is built from the six MA fields on each call, so index must be 0 to 5: index
        // 2 returns MA3Price, and 6 or -1 throws ArrayIndexOutOfBoundsException.
        float[] ma = {MA1Price, MA2Price, MA3Price, MA4Price, MA5Price, MA6Price};
        return ma[index];
    }

    @Override
    public float getMb() {
        return mb;
    }

    @Override
    public float getUp() {
        return up;
    }

    @Override
    public float getDn() {
        return dn;
    }

    @Override
    public float getDif() {
        return dif;
    }

    @Override
    public float getDea() {
        return dea;
    }

    @Override
    public float getMacd() {
        return macd;
    }

    @Override
    public float getK() {
        return k;
    }

    @Override
    public float getD() {
        return d;
    }

    @Override
    public float getJ() {
        return j;
    }

    @Override
    public float getRsi() {
        return rsi;
    }

    @Override
    public float getRsi2() {
        return rsi2;
    }

    @Override
    public float getRsi3() {
        return rsi3;
    }

    @Override
    public float getR() {
        return r;
    }

    @Override
    public float getR2() {
        return r2;
    }

    @Override
    public float getR3() {
        return r3;
    }
}
