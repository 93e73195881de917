package io.bhex.app.utils;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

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
     * Narrows each tab (and so its indicator) by leftDip and rightDip margins, through the
     * TabLayout's private tab strip.
     */
    public static void setUpIndicatorWidthByReflex(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout strip;
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            strip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = PixelUtils.dp2px(leftDip);
            params.rightMargin = PixelUtils.dp2px(rightDip);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
