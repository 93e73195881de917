/*
 * Names the BOLL indicator for the Indicator base and supplies its two default parameters, N 20
 * and P 2, both checked and coloured from the chart line resources.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * Bollinger bands: N-period mean and P deviations either side (main chart).
 */
public class BollIndicator extends Indicator {
    public BollIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_BOLL.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // The order matters: MainDraw colours the middle line from entry 0 and both bands from
        // entry 1, and shows both numbers in the legend title.
        return Arrays.asList(
                new IndicatorParameter("N", 20, true, getColor(R.color.chart_line1)),
                new IndicatorParameter("P", 2, true, getColor(R.color.chart_line2)));
    }
}
