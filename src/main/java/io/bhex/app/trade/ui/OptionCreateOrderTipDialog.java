/*
 * Shows a tip dialog before an options order is placed, and can hide that tip for a day. Callers
 * check getOptionTipSPShow before showing it. After the user confirms, they pass the checkbox
 * state to setOptionTipSP, which stores the current time under "checkOptionTipTime".
 */
package io.bhex.app.trade.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.view.BasePopDialog;
import io.bhex.baselib.core.SPEx;

public class OptionCreateOrderTipDialog extends BasePopDialog {
    private CheckBox option_open_checkbox;
    private TextView dialog_title;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private  static long ONE_DAY = 24 * 60 * 60 * 1000;

    public OptionCreateOrderTipDialog(Context context) {
        this(context, R.style.dialog);
    }

    public OptionCreateOrderTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.option_create_tip_layout);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        option_open_checkbox = findViewById(R.id.option_open_checkbox);
        dialog_title = findViewById(R.id.dialog_title);
    }

    public static boolean getOptionTipSPShow() {
        // With no stored time the default 0 makes the gap huge, so this returns true. If the tip
        // was acknowledged at time T, it returns false at T + 3 h and true again from T + 24 h.
        return System.currentTimeMillis() - SPEx.get("checkOptionTipTime", 0L) >= ONE_DAY;
    }

    public static void setOptionTipSP(boolean oKChecked) {
        // An unchecked box leaves the stored time unchanged, so the tip keeps showing.
        if (oKChecked) {
            SPEx.set("checkOptionTipTime", System.currentTimeMillis());
        }
    }

    public boolean getTipChecked() {
        return option_open_checkbox.isChecked();
    }

    public void setShowText(String string) {
        dialog_title.setText(string);
    }
}
