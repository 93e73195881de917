/*
 * Names the KDJ indicator for the Indicator base and supplies its three default parameters, N 9,
 * M1 3 and M2 3, each checked and given a chart line colour.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * KDJ: window N and the K and D smoothing M1, M2 (sub chart).
 */
public class KDJIndicator extends Indicator {
    public KDJIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_KDJ.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // KDJDraw reads these by position: entries 0, 1 and 2 colour K, D and J, and their numbers
        // fill the legend title in this order.
        return Arrays.asList(
                new IndicatorParameter("N", 9, true, getColor(R.color.chart_line1)),
                new IndicatorParameter("M1", 3, true, getColor(R.color.chart_line2)),
                new IndicatorParameter("M2", 3, true, getColor(R.color.chart_line3)));
    }
}
