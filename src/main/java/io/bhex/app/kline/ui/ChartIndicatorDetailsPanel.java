/*
 * setIndicator rebuilds one row per IndicatorParameter. Each row has a check box with the
 * parameter's name and checked state, enabled only if the line can be hidden, and a number field
 * with curValue, enabled only while checked. Edits change the parameter in place. save then writes
 * the setting's whole parameter list through IndicatorManager under indexName, reads back the
 * recomputed summary into indexSetValue and runs onChange. Check changes come in through
 * onIndicatorChoiceChecked.
 */
package io.bhex.app.kline.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralvevio.kline.indicator.IndicatorManager;
import com.ralvevio.kline.indicator.IndicatorParameter;
import com.ralvevio.kline.model.ChartIndicatorSetting;

/**
 * The parameters of one indicator on the settings screen: a row per parameter with its on/off box
 * (for lines that can be hidden) and its period; every change is saved at once.
 */
public class ChartIndicatorDetailsPanel extends LinearLayout {
    private ChartIndicatorSetting setting;
    private Runnable onChange;

    public ChartIndicatorDetailsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the setting's parameters; onChange runs after each saved change. */
    public void setIndicator(ChartIndicatorSetting setting, Runnable onChange) {
        this.setting = setting;
        this.onChange = onChange;
        // Removes the rows of an earlier setting, so binding again does not stack rows.
        removeAllViews();
        for (IndicatorParameter parameter : setting.indexSetList) {
            LinearLayout row = new LinearLayout(getContext());
            CheckBox checkBox = new CheckBox(getContext());
            AppCompatEditText editText = new AppCompatEditText(getContext());
            checkBox.setText(parameter.name);
            checkBox.setChecked(parameter.isChecked);
            checkBox.setEnabled(parameter.isCanHide);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setText(String.valueOf(parameter.curValue));
            editText.setEnabled(parameter.isChecked);
            checkBox.setOnCheckedChangeListener(new IndicatorChoiceCheckedListener(this, checkBox, parameter, editText, row));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Empty, non-numeric or too-large text throws and is ignored. Zero,
                        // negative and unchanged values are not saved; for example, clearing "14"
                        // saves nothing and curValue stays 14.
                        int value = Integer.parseInt(s.toString());
                        if (value > 0 && value != parameter.curValue) {
                            parameter.curValue = value;
                            save();
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
            row.addView(checkBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(row);
        }
    }

    /**
     * Of the row's views, only the parameter and the number field are used here.
     */
    public void onIndicatorChoiceChecked(CheckBox checkBox, IndicatorParameter parameter, AppCompatEditText editText, LinearLayout linearLayout, CompoundButton button, boolean isChecked) {
        parameter.isChecked = isChecked;
        // The period can be edited only while its line is on.
        editText.setEnabled(isChecked);
        save();
    }

    private void save() {
        IndicatorManager manager = IndicatorManager.getInstance();
        // The whole list is saved, so all of the indicator's parameters are stored together.
        manager.saveParameterByIndicator(setting.indexName, setting.indexSetList);
        // The summary is rebuilt by the manager from the saved values, and the list row shows it
        // through onChange.
        setting.indexSetValue = manager.getIndicator(getContext(), manager.getMap().get(setting.indexName)).indexSetValue;
        // setIndicator sets onChange before any listener that calls save is attached.
        onChange.run();
    }
}
