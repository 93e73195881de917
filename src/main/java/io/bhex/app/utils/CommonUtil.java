package io.bhex.app.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;

import io.bhex.baselib.utils.PixelUtils;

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

    /**
     * Gives every tab of the layout left and right margins (in dp), so the selection indicator,
     * which spans a tab, is that much narrower than the tab's slot.
     */
    public static void setUpIndicatorWidthByReflex2(TabLayout tabLayout, int leftDip, int rightDip) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            params.leftMargin = PixelUtils.dp2px(leftDip);
            params.rightMargin = PixelUtils.dp2px(rightDip);
            tab.setLayoutParams(params);
        }
    }
}
