package io.bhex.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import io.bhex.app.R;
import io.bhex.baselib.utils.ToastUtils;

/**
 * Small shared helpers of the app's screens.
 */
public class CommonUtil {
    /**
     * Whether the app shows its night (dark) skin.
     */
    public static boolean isBlackMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /** Puts text on the clipboard and says so. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showShort(context, context.getString(R.string.string_copy_success));
    }

    /** The distribution channel this build was published through. */
    public static String getChannel(Context context) {
        return context.getString(R.string.channel);
    }
}
