/*
 * Computes chart indicators in place on a list of K-line entries: close-price moving averages,
 * MACD, Bollinger bands, RSI, KDJ, Williams %R and volume averages. The public calculate entry
 * runs each pass in a fixed order, and each pass reads its periods from the IndicatorManager
 * parameters stored under its indicator name, then writes results into the entries' fields. Most
 * passes store 0 for bars before their window fills, and NaN results in RSI, KDJ and %R are stored
 * as 0.
 */
package com.ralvevio.kline;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * 辅助计算类
 */

public class DataHelper {

    private final static String TAG = DataHelper.class.getName();

    /**
     * Runs one RSI pass per checked parameter; the parameter's list position picks the target
     * field, so position 0 fills rsi, 1 fills rsi2, 2 fills rsi3, and later positions store
     * nothing.
     */
    static void calculateRSI(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_RSI.mName);
        for (int i = 0; i < indexList.size(); i++) {
            if (indexList.get(i).isChecked) {
                calculateRSI_N(dataList, indexList.get(i).curValue, i);
            }
        }
    }

    /**
     * Smoothed RSI for period N: the upward move and the absolute move are each averaged as (new +
     * (N-1) * old) / N, and RSI is their ratio times 100. Example N=2, closes 10, 12, 11: at the
     * second bar both averages are 1, giving 100; at the third the gain average is 0.5 and the
     * absolute average 1, giving 50.
     */
    static void calculateRSI_N(List<KLineEntity> dataList, int N, int index) {
        float rsiABSEma = 0;
        float rsiMaxEma = 0;
        float rsi = 0;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.getClosePrice();
            // The first bar has no previous close, so both averages start from 0.
            if (i == 0) {
                rsi = 0;
                rsiABSEma = 0;
                rsiMaxEma = 0;
            } else {
                float Rmax = Math.max(0, closePrice - dataList.get(i - 1).getClosePrice());
                float RAbs = Math.abs(closePrice - dataList.get(i - 1).getClosePrice());

                rsiMaxEma = (Rmax + (N - 1) * rsiMaxEma) / N;
                rsiABSEma = (RAbs + (N - 1) * rsiABSEma) / N;

                rsi = rsiMaxEma / rsiABSEma * 100;
            }
            // The first N-1 bars show 0 even though the averages keep accumulating through them.
            if (i < N - 1) {
                rsi = 0;
            }
            // A flat run leaves both averages at 0, and 0/0 gives NaN, which is stored as 0.
            if (Float.isNaN(rsi)) {
                rsi = 0;
            }
            if (index == 0) {
                point.rsi = rsi;
            } else if (index == 1) {
                point.rsi2 = rsi;
            } else if (index == 2) {
                point.rsi3 = rsi;
            }
        }
    }

    /**
     * KDJ reads the first three parameters in order as window N, K smoothing M1 and D smoothing
     * M2, so the list must hold at least three entries.
     */
    static void calculateKDJ(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_KDJ.mName);
        int N = indexList.get(0).curValue;
        int M1 = indexList.get(1).curValue;
        int M2 = indexList.get(2).curValue;

        float k = 0;
        float d = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.getClosePrice();
            // The window is the N bars ending at i, clipped to index 0 near the start of the list.
            int startIndex = i - (N - 1);
            if (startIndex < 0) {
                startIndex = 0;
            }
            float max14 = Float.MIN_VALUE;
            float min14 = Float.MAX_VALUE;
            for (int index = startIndex; index <= i; index++) {
                max14 = Math.max(max14, dataList.get(index).getHighPrice());
                min14 = Math.min(min14, dataList.get(index).getLowPrice());
            }
            // RSV places the close within the window's low-to-high range on a 0 to 100 scale; a
            // window whose high equals its low gives 0/0, and that NaN becomes 0.
            float rsv = 100f * (closePrice - min14) / (max14 - min14);
            if (Float.isNaN(rsv)) {
                rsv = 0;
            }
            // K and D are seeded with 50 at the first bar; afterwards K gives weight 1/M1 to RSV
            // and D gives weight 1/M2 to the new K.
            if (i == 0) {
                k = 50;
                d = 50;
            } else {
                k = (rsv + (M1 - 1) * k) / M1;
                d = (k + (M2 - 1) * d) / M2;
            }
            // Output is staged: with N=9, bars 0-7 store all zeros, bars 8 and 9 store only K, and
            // from bar 10 on K, D and J = 3K - 2D are all stored.
            if (i < N - 1) {
                point.k = 0;
                point.d = 0;
                point.j = 0;
            } else if (i == N - 1 || i == N) {
                point.k = k;
                point.d = 0;
                point.j = 0;
            } else {
                point.k = k;
                point.d = d;
                point.j = 3 * k - 2 * d;
            }
        }
    }

    /**
     * Same dispatch as the RSI pass: a checked parameter at position 0, 1 or 2 fills r, r2 or r3.
     */
    static void calculateWR(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_WR.mName);
        for (int i = 0; i < indexList.size(); i++) {
            if (indexList.get(i).isChecked) {
                calculateWR_N(dataList, indexList.get(i).curValue, i);
            }
        }
    }

    /**
     * Williams %R for period N, running from 0 at the window high to -100 at the window low.
     * Example: high 20, low 10, close 15 gives (20 - 15) * -100 / 10 = -50.
     */
    static void calculateWR_N(List<KLineEntity> dataList, int N, int type) {
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            // This window starts at i - N, so it spans N + 1 bars, one more than the KDJ window
            // for the same N.
            int startIndex = i - N;
            if (startIndex < 0) {
                startIndex = 0;
            }
            float max14 = Float.MIN_VALUE;
            float min14 = Float.MAX_VALUE;
            for (int index = startIndex; index <= i; index++) {
                max14 = Math.max(max14, dataList.get(index).getHighPrice());
                min14 = Math.min(min14, dataList.get(index).getLowPrice());
            }
            Float r = (max14 - dataList.get(i).getClosePrice()) * -100 / (max14 - min14);
            // Bars before the N-th get the fixed value -10 instead of a computed one.
            if (i < N - 1) {
                r = -10f;
            }
            // A window whose high equals its low gives 0/0; that NaN is stored as 0.
            if (type == 0) {
                point.r = Float.isNaN(r) ? 0f : r;
            } else if (type == 1) {
                point.r2 = Float.isNaN(r) ? 0f : r;
            } else if (type == 2) {
                point.r3 = Float.isNaN(r) ? 0f : r;
            }
        }
    }

    /**
     * MACD reads short period S, long period L and signal period M from the first three
     * parameters; each EMA puts weight 2/(period+1) on the new value, and the inline formulas show
     * the case S=12, L=26.
     */
    static void calculateMACD(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_MACD.mName);
        float ema12 = 0;
        float ema26 = 0;
        float dif = 0;
        float dea = 0;
        float macd = 0;

        int S = indexList.get(0).curValue;
        int L = indexList.get(1).curValue;
        int M = indexList.get(2).curValue;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.getClosePrice();
            // Both EMAs are seeded with the first close, so DIF is 0 at the first bar.
            if (i == 0) {
                ema12 = closePrice;
                ema26 = closePrice;
            } else {
                // EMA（12） = 前一日EMA（12） X 11/13 + 今日收盘价 X 2/13
                ema12 = ema12 * (S - 1) / (S + 1) + closePrice * 2 / (S + 1);
                // EMA（26） = 前一日EMA（26） X 25/27 + 今日收盘价 X 2/27
                ema26 = ema26 * (L - 1) / (L + 1) + closePrice * 2 / (L + 1);
            }
            // DIF = EMA（12） - EMA（26） 。
            dif = ema12 - ema26;
            // DEA needs no seed branch: it starts at 0 and DIF is 0 at the first bar, so it stays
            // 0 there. The histogram is twice the gap between DIF and DEA.
            dea = dea * (M - 1) / (M + 1) + dif * 2 / (M + 1);
            macd = 2 * (dif - dea);
            point.dif = dif;
            point.dea = dea;
            point.macd = macd;
        }
    }

    /**
     * Bollinger bands with period N and width multiplier P; calculateMA_N must run first because
     * both the middle band and the deviation use the current bar's MANPrice.
     */
    static void calculateBOLL(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_BOLL.mName);
        int N = indexList.get(0).curValue;
        int P = indexList.get(1).curValue;
        calculateMA_N(dataList, N);

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            // Bars before the first full window store 0 for all three bands.
            if (i < N - 1) {
                point.mb = 0;
                point.up = 0;
                point.dn = 0;
            } else {
                // Sample standard deviation of the last N closes around the current bar's MA,
                // dividing by N - 1. Example N=3, P=2, closes 1, 2, 3: MA is 2, squared deviations
                // sum to 2, deviation is sqrt(2/2) = 1, so the bands are 4, 2 and 0.
                int n = N;
                float md = 0;
                for (int j = i - n + 1; j <= i; j++) {
                    float c = dataList.get(j).getClosePrice();
                    float m = point.getMANPrice();
                    float value = c - m;
                    md += value * value;
                }
                md = (float) Math.sqrt(md / (n - 1));
                point.mb = point.getMANPrice();
                point.up = point.mb + P * md;
                point.dn = point.mb - P * md;
            }
        }
    }

    /**
     * Six close-price moving averages from the first six parameters, so the list must hold at
     * least six. Each keeps a running sum: every close is added, and once the window is full the
     * close that left it is subtracted before dividing.
     */
    static void calculateMA(List<KLineEntity> dataList) {
        List<IndicatorParameter> indexList = IndicatorManager.getInstance().loadParameterByIndicator(INDEX_TYPE.INDEX_MA.mName);

        float ma1 = 0;
        float ma2 = 0;
        float ma3 = 0;
        float ma4 = 0;
        float ma5 = 0;
        float ma6 = 0;

        int M1 = indexList.get(0).curValue;
        int M2 = indexList.get(1).curValue;
        int M3 = indexList.get(2).curValue;
        int M4 = indexList.get(3).curValue;
        int M5 = indexList.get(4).curValue;
        int M6 = indexList.get(5).curValue;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.getClosePrice();

            ma1 += closePrice;
            ma2 += closePrice;
            ma3 += closePrice;
            ma4 += closePrice;
            ma5 += closePrice;
            ma6 += closePrice;
            // With M1=5, bars 0-3 store 0, bar 4 stores the average of bars 0-4, and at bar 5 the
            // close of bar 0 is removed first. The other five blocks repeat this for their own
            // periods.
            if (i == M1 - 1) {
                point.MA1Price = ma1 / M1;
            } else if (i >= M1) {
                ma1 -= dataList.get(i - M1).getClosePrice();
                point.MA1Price = ma1 / M1;
            } else {
                point.MA1Price = 0;
            }
            if (i == M2 - 1) {
                point.MA2Price = ma2 / M2;
            } else if (i >= M2) {
                ma2 -= dataList.get(i - M2).getClosePrice();
                point.MA2Price = ma2 / M2;
            } else {
                point.MA2Price = 0;
            }
            if (i == M3 - 1) {
                point.MA3Price = ma3 / M3;
            } else if (i >= M3) {
                ma3 -= dataList.get(i - M3).getClosePrice();
                point.MA3Price = ma3 / M3;
            } else {
                point.MA3Price = 0;
            }
            if (i == M4 - 1) {
                point.MA4Price = ma4 / M4;
            } else if (i >= M4) {
                ma4 -= dataList.get(i - M4).getClosePrice();
                point.MA4Price = ma4 / M4;
            } else {
                point.MA4Price = 0;
            }
            if (i == M5 - 1) {
                point.MA5Price = ma5 / M5;
            } else if (i >= M5) {
                ma5 -= dataList.get(i - M5).getClosePrice();
                point.MA5Price = ma5 / M5;
            } else {
                point.MA5Price = 0;
            }
            if (i == M6 - 1) {
                point.MA6Price = ma6 / M6;
            } else if (i >= M6) {
                ma6 -= dataList.get(i - M6).getClosePrice();
                point.MA6Price = ma6 / M6;
            } else {
                point.MA6Price = 0;
            }
        }
    }

    /**
     * Single-period version of the running-sum average that writes MANPrice for the Bollinger
     * pass, with the same zero-before-full rule.
     */
    static void calculateMA_N(List<KLineEntity> dataList, int MA) {
        float ma = 0;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity point = dataList.get(i);
            final float closePrice = point.getClosePrice();

            ma += closePrice;
            if (i == MA - 1) {
                point.MANPrice = ma / MA;
            } else if (i >= MA) {
                ma -= dataList.get(i - MA).getClosePrice();
                point.MANPrice = ma / MA;
            } else {
                point.MANPrice = 0;
            }
        }
    }


    /**
     * Parameters are reloaded on every call, so new settings take effect on the next calculate.
     * The only dependency between steps is that BOLL fills MANPrice itself before reading it.
     */
    public static void calculate(List<KLineEntity> dataList) {
        calculateMA(dataList);
        calculateMACD(dataList);
        calculateBOLL(dataList);
        calculateRSI(dataList);
        calculateKDJ(dataList);
        calculateWR(dataList);
        calculateVolumeMA(dataList);
    }

    /**
     * calculate the moving average for volume
     *
     * @param entries data source where be used for calculating
     */
    private static void calculateVolumeMA(List<KLineEntity> entries) {
        // Fixed 5-bar and 10-bar volume averages using the same running-sum scheme; bars 0-3 store
        // 0 for the 5-bar value and bars 0-8 store 0 for the 10-bar value.
        float volumeMa5 = 0;
        float volumeMa10 = 0;

        for (int i = 0; i < entries.size(); i++) {
            KLineEntity entry = entries.get(i);

            volumeMa5 += entry.getVolume();
            volumeMa10 += entry.getVolume();

            if (i == 4) {
                entry.MA5Volume = volumeMa5 / 5;
            } else if (i > 4) {
                volumeMa5 -= entries.get(i - 5).getVolume();
                entry.MA5Volume = volumeMa5 / 5;
            } else {
                entry.MA5Volume = 0;
            }

            if (i == 9) {
                entry.MA10Volume = volumeMa10 / 10;
            } else if (i > 9) {
                volumeMa10 -= entries.get(i - 10).getVolume();
                entry.MA10Volume = volumeMa10 / 10;
            } else {
                entry.MA10Volume = 0;
            }
        }
    }
}
