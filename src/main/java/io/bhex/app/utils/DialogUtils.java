package io.bhex.app.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's message dialogs.
 */
public class DialogUtils {

    public interface OnButtonEventListener {
        void onConfirm();

        void onCancel();
    }

    /** Confirm and cancel buttons; cancelable also lets back or an outside tap cancel. */
    public static void showDialog(Context context, String title, String message, String sure, String cancel,
                                  boolean cancelable, final OnButtonEventListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(sure, (d, w) -> listener.onConfirm())
                .setNegativeButton(cancel, (d, w) -> listener.onCancel())
                .show();
    }

    public static void showDialogOneBtn(Context context, String title, String message, String sure,
                                        boolean cancelable, final OnButtonEventListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(sure, (d, w) -> listener.onConfirm())
                .setOnCancelListener(d -> listener.onCancel())
                .show();
    }
}
