/*
 * Wraps AlertDialog builders for four dialogs and passes each button or list choice on to the
 * caller's listener. The methods share no state, and each one shows its dialog at once. The
 * two-button dialogs map their positive and negative buttons to onConfirm and onCancel. The
 * one-button dialog maps confirming and cancelling. The share dialog maps its four list rows by
 * position.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import io.bhex.app.R;

/**
 * The app's common dialogs.
 */
public class DialogUtils {
    /**
     * onConfirm answers the positive button. onCancel answers the negative button, or a cancel in
     * showDialogOneBtn.
     */
    public interface OnButtonEventListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * One callback per row of the share dialog, plus onCancel for its cancel button.
     */
    public interface OnShareListener {
        void onShareWx();

        void onShareWxCircle();

        void onSavePic();

        void onMore();

        void onCancel();
    }

    /** A message with a confirm and a cancel button. */
    public static void showDialog(Context context, String title, String msg, String confirm, String cancel,
                                  boolean cancelable, final OnButtonEventListener listener) {
        // The listener must not be null. When cancelable is true, closing the dialog with back or
        // an outside tap calls neither method.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancel())
                .show();
    }

    /** The picture to share above the ways to share it, and one cancel button. */
    public static void showShareDialogOneBtn(Activity activity, String title, Bitmap bitmap, boolean cancelable,
                                             final OnShareListener listener) {
        // adjustViewBounds lets the image view keep the bitmap's aspect ratio inside the dialog.
        ImageView picture = new ImageView(activity);
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(bitmap);
        String[] ways = {activity.getString(R.string.string_share_wx), activity.getString(R.string.string_share_wx_circle),
                activity.getString(R.string.string_save_picture), activity.getString(R.string.string_share_more)};
        // An empty title becomes null, so the dialog shows no title.
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setView(picture)
                .setCancelable(cancelable)
                .setItems(ways, (dialog, which) -> {
                    // The index follows the order of ways, so a change to that array must be
                    // matched here. Index 3, and any index past it, goes to onMore.
                    if (which == 0) {
                        listener.onShareWx();
                    } else if (which == 1) {
                        listener.onShareWxCircle();
                    } else if (which == 2) {
                        listener.onSavePic();
                    } else {
                        listener.onMore();
                    }
                })
                .setNegativeButton(R.string.string_cancel, (dialog, which) -> listener.onCancel())
                .show();
    }

    /** One confirm button. */
    public static void showDialogOneBtn(Context context, String title, String message, String sure,
                                        boolean cancelable, final OnButtonEventListener listener) {
        // The cancel listener fires only when the dialog is cancelled, by back or an outside tap
        // while cancelable. Confirming calls only onConfirm.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(sure, (d, w) -> listener.onConfirm())
                .setOnCancelListener(d -> listener.onCancel())
                .show();
    }

    /** Shows a new API key's secret once, with a button that copies it. */
    public static void showApiKeySecretDialog(Context context, String secret, final OnButtonEventListener listener) {
        // Uses the AndroidX AlertDialog, and it cannot be cancelled, so the user must pick a
        // button. The method itself puts nothing on the clipboard; the copy button only calls
        // onConfirm.
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.string_api_key_secret_title)
                .setMessage(context.getString(R.string.string_api_key_secret_tips, secret))
                .setCancelable(false)
                .setPositiveButton(R.string.string_copy, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(R.string.string_cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
