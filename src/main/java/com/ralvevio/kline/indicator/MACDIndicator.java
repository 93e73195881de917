/*
 * Names the MACD indicator for the Indicator base and supplies its three default periods, S 12, L
 * 26 and M 9, each checked and given a chart line colour.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * MACD: short and long EMA periods and the signal period (sub chart).
 */
public class MACDIndicator extends Indicator {
    public MACDIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_MACD.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // MACDDraw colours DIF from entry 0 and DEA from entry 1, and puts all three numbers in
        // the legend title in this order.
        return Arrays.asList(
                new IndicatorParameter("S", 12, true, getColor(R.color.chart_line1)),
                new IndicatorParameter("L", 26, true, getColor(R.color.chart_line2)),
                new IndicatorParameter("M", 9, true, getColor(R.color.chart_line3)));
    }
}
