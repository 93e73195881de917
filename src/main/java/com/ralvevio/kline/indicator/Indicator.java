/*
 * Base for chart indicators: each subclass supplies the name IndicatorManager uses as its key and
 * the default parameter list used when nothing is stored. The held Context serves colour-resource
 * lookups through getColor.
 */
package com.ralvevio.kline.indicator;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.List;

public abstract class Indicator {

    protected Context mContext;

    public Indicator(Context con) {
        mContext = con;
    }
    protected void initIndicator() {
        //init any thing
    }
    public abstract String getIndicatorName();

    public String getIntroduction(Context mContext) {
        return "";
    }

    public abstract List<IndicatorParameter> defaultParams();

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }
}
