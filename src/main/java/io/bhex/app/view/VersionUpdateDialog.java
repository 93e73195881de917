/*
 * Shows an update prompt from a fixed layout with a title, a message and two text buttons, using a
 * given or default dialog theme. Callers fill the parts they need through the setters, each of
 * which makes its view visible and sets text, color or a click listener, and then call show. The
 * show and dismiss overrides keep window errors from propagating: show skips a finishing activity,
 * and failures are swallowed where caught.
 */
package io.bhex.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import io.bhex.app.R;

public class VersionUpdateDialog extends Dialog {

    private TextView msgView;
    private TextView titleView;
    private TextView negativeButton;
    private TextView positiveButton;

    public VersionUpdateDialog(Context context) {
        this(context, R.style.dialog);
    }

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);

        setContentView(R.layout.version_update_dialog);
        setCanceledOnTouchOutside(true);
        initViews();
    }


    /**
     * 初始化dialog控件
     */
    private void initViews() {
        titleView = findViewById(R.id.dialog_title);
        msgView = findViewById(R.id.update_content);
        negativeButton = findViewById(R.id.update_id_cancel);
        positiveButton = findViewById(R.id.update_id_ok);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(int redId) {
        // Overrides Dialog.setTitle so the resource text goes into the layout's title view instead
        // of the window title.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(redId);
    }

    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setTitle(Spanned title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }


    /**
     * 设置提示内容
     */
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


    /**
     * The listener is attached as given, so closing the dialog on click is up to the listener.
     */
    public void setNegativeButton(int resId, final View.OnClickListener onClickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String text, final View.OnClickListener onClickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(onClickListener);
    }

    /**
     * Disabling also hides the button; enabling again does not make it visible, which only a
     * setNegativeButton call does.
     */
    public void setNegativeButtonEnable(boolean bEnable) {
        negativeButton.setEnabled(bEnable);
        if (!bEnable) {
            negativeButton.setVisibility(View.GONE);
        }
        negativeButton.setClickable(bEnable);
    }

    /**
     * Keeps whatever text the layout already gives the button and only attaches the listener.
     */
    public void setNegativeButton(final View.OnClickListener onClickListener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButtonColor(int color) {
        negativeButton.setTextColor(color);
    }


    public void setPositiveButton(int resId, final View.OnClickListener onClickListener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(resId);
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setPositiveButton(String text, final View.OnClickListener onClickListener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(onClickListener);
    }

    /**
     * As with the negative variant, the layout's own button text is kept.
     */
    public void setPositiveButton(View.OnClickListener onClickListener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(onClickListener);
    }

    public void setPositiveButtonColor(int color) {
        positiveButton.setTextColor(color);
    }


    /**
     * 防止弹窗异常
     */
    @Override
    public void show() {
        // With an activity context, the dialog is shown only while that activity is not finishing,
        // since a window cannot be attached to an activity that is going away.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                super.show();
            }
        } else {
            // For any other context, an exception thrown by show is swallowed, so the dialog
            // simply does not appear.
            try {
                super.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing is swallowed, so a failed dismiss is silently ignored.
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
