/*
 * One adjustable setting of an indicator: display name, current value and its default, whether its
 * series is shown, line colour, and a hide flag. Both constructors start curValue at the default;
 * the four-argument one leaves isCanHide false.
 */
package com.ralvevio.kline.indicator;

public class IndicatorParameter {
    public String name;
    public int defaultValue;
    public int curValue;
    public boolean isChecked;
    public int borderColor;
    public boolean isCanHide;

    public IndicatorParameter(String name, int defValue, boolean isChecked, int color) {
        this.name = name;
        this.defaultValue = defValue;
        curValue = defValue;
        this.isChecked = isChecked;
        this.borderColor = color;
    }

    public IndicatorParameter(String name, int defValue, boolean isChecked, int color, boolean isCanHide) {
        this.name = name;
        this.defaultValue = defValue;
        curValue = defValue;
        this.isChecked = isChecked;
        this.borderColor = color;
        this.isCanHide = isCanHide;
    }

}
