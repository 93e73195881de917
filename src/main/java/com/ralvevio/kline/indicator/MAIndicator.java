/*
 * Names the MA indicator for the Indicator base and supplies six default moving-average periods
 * for the main chart. Each entry has a chart line colour and a checked flag.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import com.ralvevio.enums.INDEX_TYPE;
import com.ralvevio.kline.R;

import java.util.Arrays;
import java.util.List;

/**
 * Moving averages of the close over up to six periods (main chart).
 */
public class MAIndicator extends Indicator {
    public MAIndicator(Context con) {
        super(con);
    }

    @Override
    public String getIndicatorName() {
        return INDEX_TYPE.INDEX_MA.mName;
    }

    @Override
    public List<IndicatorParameter> defaultParams() {
        // There must be six entries, because MainDraw pairs them by index 0 to 5 with its six
        // paints and getMAPrice. Only periods 5, 10 and 30 are checked by default.
        return Arrays.asList(
                new IndicatorParameter("MA1", 5, true, getColor(R.color.chart_line1), true),
                new IndicatorParameter("MA2", 10, true, getColor(R.color.chart_line2), true),
                new IndicatorParameter("MA3", 30, true, getColor(R.color.chart_line3), true),
                new IndicatorParameter("MA4", 60, false, getColor(R.color.chart_line4), true),
                new IndicatorParameter("MA5", 120, false, getColor(R.color.chart_line5), true),
                new IndicatorParameter("MA6", 240, false, getColor(R.color.chart_line6), true));
    }
}
