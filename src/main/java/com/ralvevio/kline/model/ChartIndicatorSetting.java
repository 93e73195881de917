package com.ralvevio.kline.model;

import com.ralvevio.kline.indicator.IndicatorParameter;

import java.util.List;

/**
 * One row of the indicator settings: the indicator, its parameters and their summary ("N-20 P-2 ").
 */
public class ChartIndicatorSetting {
    public String indexName;
    public String indexIntroduction;
    public List<IndicatorParameter> indexSetList;
    public String indexSetValue;
}
