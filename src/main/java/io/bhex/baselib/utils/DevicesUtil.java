package io.bhex.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import io.bhex.baselib.core.CApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facts about the app and device, as sent to the server.
 */
public class DevicesUtil {

    /**
     * The same app/device fields the app-config request sends; values are never null.
     */
    public static Map<String, String> getDeviceParams() {
        Context context = CApplication.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", getPackageName(context));
        params.put("app_version", getAppVersionName(context));
        params.put("device_type", "android");
        params.put("device_version", getSdkVersion(context));
        return params;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * versionName from the manifest, "" when there is none.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The Android API level, e.g. "35".
     */
    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
