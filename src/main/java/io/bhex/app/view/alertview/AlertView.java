package io.bhex.app.view.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of choices: the destructive items, then the others, and a cancel button. A tap reports
 * the item's position in that order (cancel: -1) and closes the sheet.
 */
public class AlertView {
    public enum Style {
        ActionSheet
    }

    private final AlertDialog dialog;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (items.isEmpty()) builder.setMessage(msg);
        builder.setItems(items.toArray(new String[0]), (d, which) -> onItemClickListener.onItemClick(this, which));
        if (cancel != null) builder.setNegativeButton(cancel, (d, which) -> onItemClickListener.onItemClick(this, -1));
        dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(this);
        });
        if (style == Style.ActionSheet) dialog.getWindow().setGravity(Gravity.BOTTOM);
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
