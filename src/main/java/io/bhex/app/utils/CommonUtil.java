package io.bhex.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import io.bhex.app.R;
import io.bhex.baselib.utils.PixelUtils;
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

    /**
     * Narrows each tab (and so its indicator) by left and right margins in dp; the tab strip is a
     * private field of TabLayout, so it is reached by reflection and left alone if it can't be.
     */
    public static void setUpIndicatorWidthByReflex(TabLayout tabs, int leftDip, int rightDip) {
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout strip = (LinearLayout) field.get(tabs);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View child = strip.getChildAt(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = PixelUtils.dp2px(leftDip);
                params.rightMargin = PixelUtils.dp2px(rightDip);
                child.setLayoutParams(params);
            }
        } catch (NoSuchFieldException | IllegalAccessException | ClassCastException e) {
            // another TabLayout version: tabs keep their width
        }
    }

    /** Puts the text on the clipboard and says so. */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showShort(context, context.getString(R.string.string_copy_success));
    }

    /**
     * The distribution channel: the manifest's meta-data "CHANNEL", or "official" when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }

    /**
     * Gives every tab of the layout left and right margins (in dp), so the selection indicator,
     * which spans a tab, is that much narrower than the tab's slot.
     */
    public static void setUpIndicatorWidth(TabLayout tabLayout, int leftDip, int rightDip) {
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
