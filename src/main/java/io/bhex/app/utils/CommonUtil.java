package io.bhex.app.utils;

import androidx.appcompat.app.AppCompatDelegate;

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
}
