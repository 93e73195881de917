/*
 * Wraps a platform AlertDialog that lists the destructive items followed by the others, with an
 * optional cancel button. The constructor builds the dialog once, and show() only displays it.
 * Item taps are translated before they reach the listener. Dismissal is forwarded to a listener
 * that may be set after construction, because the dismiss hook reads the field when it fires.
 */
package io.bhex.app.view.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A choice of items with a cancel button, as an alert or as an action sheet at the bottom of the
 * screen. The destructive items (the current choice) come first and report -1, like cancel; the
 * others report their position among themselves.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    private final AlertDialog dialog;
    private OnDismissListener onDismissListener;

    /**
     * Array form of the constructor; a null array stays null and is treated as empty by the list
     * constructor.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        this(title, msg, cancel, destructive == null ? null : Arrays.asList(destructive),
                others == null ? null : Arrays.asList(others), context, style, onItemClickListener);
    }

    public AlertView(String title, String msg, String cancel, List<String> destructive, List<String> others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        // Count of leading destructive items, used to shift positions: with 2 destructive and 3
        // others, a tap on the fourth row (which = 3) reports 1, and taps on rows 0 or 1 report
        // -1.
        final int first = destructive == null ? 0 : destructive.size();
        if (destructive != null) {
            items.addAll(destructive);
        }
        if (others != null) {
            items.addAll(others);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (items.isEmpty()) {
            builder.setMessage(msg);
        }
        builder.setItems(items.toArray(new String[0]), (d, which) -> onItemClickListener.onItemClick(this, which < first ? -1 : which - first));
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, which) -> onItemClickListener.onItemClick(this, -1));
        }
        dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        // The action-sheet style differs from the alert only in the window's gravity.
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
