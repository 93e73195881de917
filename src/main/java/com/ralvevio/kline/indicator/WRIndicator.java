/*
 * Names the WR indicator for the Indicator base and supplies three default periods, 14, 20 and 30,
 * each given a chart line colour.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * Williams %R over up to three periods (sub chart).
 */
public class WRIndicator extends Indicator {
    public WRIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_WR.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // WRDraw pairs entries 0 to 2 with R, R2 and R3. With these defaults only WR1 is checked,
        // so one line shows.
        return Arrays.asList(
                new IndicatorParameter("WR1", 14, true, getColor(R.color.chart_line1), true),
                new IndicatorParameter("WR2", 20, false, getColor(R.color.chart_line2), true),
                new IndicatorParameter("WR3", 30, false, getColor(R.color.chart_line3), true));
    }
}
