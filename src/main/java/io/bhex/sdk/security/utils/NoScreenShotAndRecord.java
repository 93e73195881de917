/*
 * Blocks screenshots and screen recording of an activity's or a dialog's window by setting
 * FLAG_SECURE, and can clear it again. One shared weak set records which windows are currently
 * flagged. A repeated forbid call therefore returns early, and an unforbid call on an object that
 * was never flagged does nothing. The forbid calls are static, while the unforbid calls are
 * reached through the instance from getInstance.
 */
package io.bhex.sdk.security.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class NoScreenShotAndRecord {

    /**
     * Held weakly, so an activity or dialog that is gone without an unforbid call is not kept.
     */
    private static Set<Object> secured = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private static NoScreenShotAndRecord instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NoScreenShotAndRecord getInstance() {
        if (instance == null) {
            instance = new NoScreenShotAndRecord();
        }
        return instance;
    }


    /**
     * Sets the flag on every SDK level, with no HONEYCOMB check, and records the activity so later
     * forbid calls for it return early.
     */
    public static void forbidPageShotAndRecord(Activity activity) {
        if (secured.contains(activity)) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        secured.add(activity);
    }

    /**
     * 禁止截图和录屏
     */
    public static void forbidShotAndRecord(Activity activity) {
        if (secured.contains(activity)) {
            return;
        }
        // Below HONEYCOMB nothing is set and the activity is not recorded, so each later call runs
        // the check again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            Window window = activity.getWindow();
            WindowManager wm = activity.getWindowManager();
            // Sends the changed attributes to the decor view once it is attached to the window;
            // before that, adding the decor view applies them.
            if (window.getDecorView().getParent() != null) {
                wm.updateViewLayout(window.getDecorView(), window.getAttributes());
            }
            secured.add(activity);
        }
    }

    /**
     * Dialogs are flagged on every SDK level, with no HONEYCOMB check.
     */
    public static void forbidDialogShotAndRecord(Dialog dialog) {
        if (secured.contains(dialog)) {
            return;
        }
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        secured.add(dialog);
    }

    /**
     * 取消禁止截图和录屏
     */
    public void unforbidShotAndRecord(Dialog dialog) {
        if (!secured.contains(dialog)) {
            return;
        }
        // Below HONEYCOMB nothing is cleared, and the entry stays tracked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            secured.remove(dialog);
        }
    }

    /**
     * 取消禁止截图和录屏
     */
    public void unforbidShotAndRecord(Activity activity) {
        if (!secured.contains(activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            secured.remove(activity);
        }
    }

}
