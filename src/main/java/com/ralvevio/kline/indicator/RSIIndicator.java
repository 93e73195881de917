/*
 * Names the RSI indicator for the Indicator base and supplies three default periods, 6, 12 and 24,
 * all checked and each given its own chart line colour.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * RSI over up to three periods (sub chart).
 */
public class RSIIndicator extends Indicator {
    public RSIIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_RSI.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // The position of each entry fixes which RSI line its period and colour belong to: RSI1 is
        // first, then RSI2, then RSI3.
        return Arrays.asList(
                new IndicatorParameter("RSI1", 6, true, getColor(R.color.chart_line1), true),
                new IndicatorParameter("RSI2", 12, true, getColor(R.color.chart_line2), true),
                new IndicatorParameter("RSI3", 24, true, getColor(R.color.chart_line3), true));
    }
}
