package io.bhex.app.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import io.bhex.app.R;
import io.bhex.baselib.utils.PixelUtils;

/**
 * A sheet of choices over the bottom of the screen: title, message, highlighted items (the current
 * choice: tapping one keeps it, reported as -1 like cancel), the other items (reported by their
 * position) and cancel.
 */
public class AlertView {
    public enum Style {
        ActionSheet
    }

    private final Dialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this(title, msg, cancel, destructive == null ? null : Arrays.asList(destructive),
                others == null ? null : Arrays.asList(others), context, style, listener);
    }

    public AlertView(String title, String msg, String cancel, List<String> destructive, List<String> others,
                     Context context, Style style, OnItemClickListener listener) {
        mDialog = new Dialog(context);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(ContextCompat.getColor(context, R.color.color_bg_1));
        addRow(sheet, title, R.color.grey, null);
        addRow(sheet, msg, R.color.grey, null);
        if (destructive != null) {
            for (String item : destructive) addRow(sheet, item, R.color.blue, v -> pick(listener, -1));
        }
        if (others != null) {
            for (int i = 0; i < others.size(); i++) {
                final int position = i;
                addRow(sheet, others.get(i), R.color.dark, v -> pick(listener, position));
            }
        }
        addRow(sheet, cancel, R.color.dark, v -> pick(listener, -1));
        mDialog.setContentView(sheet);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addRow(LinearLayout sheet, String text, int color, View.OnClickListener click) {
        if (text == null) return;
        TextView row = new TextView(sheet.getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(PixelUtils.dp2px(48));
        row.setTextColor(ContextCompat.getColor(sheet.getContext(), color));
        row.setOnClickListener(click);
        sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void pick(OnItemClickListener listener, int position) {
        mDialog.dismiss();
        if (listener != null) listener.onItemClick(this, position);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDialog.setOnDismissListener(d -> listener.onDismiss(this));
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
