package io.bhex.app.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import io.bhex.app.R;

/**
 * The app's dialogs.
 */
public class DialogUtils {
    public interface OnButtonEventListener {
        void onConfirm();

        void onCancel();
    }

    /** Shows a new API key's secret once, with a button that copies it. */
    public static void showApiKeySecretDialog(Context context, String secret, final OnButtonEventListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.string_api_key_secret_title)
                .setMessage(context.getString(R.string.string_api_key_secret_tips, secret))
                .setCancelable(false)
                .setPositiveButton(R.string.string_copy, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(R.string.string_cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
