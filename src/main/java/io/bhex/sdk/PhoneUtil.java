package io.bhex.sdk;

import android.util.DisplayMetrics;

import io.bhex.baselib.core.CApplication;

/**
 * Screen facts of the device, read when first asked for; widthDip is the portrait width.
 */
public class PhoneUtil {
    private static PhoneUtil instance;
    public int widthDip;

    public static synchronized PhoneUtil getInstance() {
        if (instance == null) {
            instance = new PhoneUtil();
            DisplayMetrics dm = CApplication.getInstance().getResources().getDisplayMetrics();
            instance.widthDip = (int) (Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
        }
        return instance;
    }
}
