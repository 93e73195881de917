/*
 * Forwards a checkbox's checked-state change to
 * ChartIndicatorDetailsPanel.onIndicatorChoiceChecked, together with the checkbox, indicator
 * parameter, edit text and row layout captured at construction, so the panel's one handler can
 * tell which indicator row changed.
 */
package io.bhex.app.kline.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralvevio.kline.indicator.IndicatorParameter;

public final class IndicatorChoiceCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ChartIndicatorDetailsPanel panel;
    public final CheckBox checkBox;
    public final IndicatorParameter indicatorParameter;
    public final AppCompatEditText editText;
    public final LinearLayout linearLayout;

    public IndicatorChoiceCheckedListener(ChartIndicatorDetailsPanel chartIndicatorDetailsPanel, CheckBox checkBox, IndicatorParameter indicatorParameter, AppCompatEditText appCompatEditText, LinearLayout linearLayout) {
        this.panel = chartIndicatorDetailsPanel;
        this.checkBox = checkBox;
        this.indicatorParameter = indicatorParameter;
        this.editText = appCompatEditText;
        this.linearLayout = linearLayout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Argument order follows the panel method: the four captured values first, then the button
        // and checked state from the event itself.
        this.panel.onIndicatorChoiceChecked(this.checkBox, this.indicatorParameter, this.editText, this.linearLayout, compoundButton, isChecked);
    }
}
