/*
 * A dialog with a title, a message and two text buttons, built from a fixed layout and given the
 * R.style.dialog theme unless the caller passes another. Each title, message and button setter
 * makes its view visible before filling it, and accepts a string resource, a plain String or a
 * Spanned. show returns without showing when the context is an Activity that is finishing. For
 * other contexts, show and dismiss swallow any exception they raise.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;

public class SetFingerPrintDialog extends Dialog {

    private TextView msgView;
    private TextView titleView;
    private TextView negativeButton;
    private TextView positiveButton;

    public SetFingerPrintDialog(Context context) {
        this(context, R.style.dialog);
    }

    public SetFingerPrintDialog(Context context, int theme) {
        super(context, theme);

        setContentView(R.layout.set_fingerprint_dialog);

        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        // Must run after setContentView so the ids resolve, because every setter uses these fields
        // without a null check.
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.dialog_title);
        msgView = findViewById(R.id.update_content);
        negativeButton = findViewById(R.id.update_id_cancel);
        positiveButton = findViewById(R.id.update_id_ok);
    }


    @Override
    public void setTitle(int resId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitle(Spanned title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setMessage(int resId) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(resId);
    }

    public void setMessage(String message) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(message);
    }

    public void setMessage(Spanned message) {
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(message);
    }

    public void setNegativeButton(int resId, final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonEnable(boolean bEnable) {

        negativeButton.setEnabled(bEnable);
        // Disabling hides the button and makes it unclickable. Enabling it again restores enabled
        // and clickable but not visibility, which only a setNegativeButton call brings back.
        if (!bEnable) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setClickable(bEnable);
    }

    /**
     * Keeps the button text from the layout and only shows the button and attaches the listener.
     */
    public void setNegativeButton(final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
    }

    public void setPositiveButton(int resId, final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
    }

    @Override
    public void show() {

        // For an Activity context the dialog is shown only while the Activity is not finishing.
        // For any other context, an exception from show is caught and the dialog stays hidden.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                return;
            } else {
                super.show();
            }
        } else {
            try {
                super.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void dismiss() {
        // Any exception from dismiss is caught, so a failed dismiss does not reach the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
