/*
 * Sends content to other apps through ACTION_SEND intents. A bitmap is saved to an image, and the
 * intent is addressed to the WeChat screen named by the SHARE_MEDIA value; if WeChat is missing, a
 * toast is shown. A web link, with an optional description, goes to a system chooser.
 */
package io.bhex.app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import io.bhex.app.R;
import io.bhex.app.ScreenShot.BitmapUtils;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.utils.ToastUtils;

/**
 * Shares pictures to WeChat and web links to any app that takes text.
 */
public class ShareUtils {
    public static void share(SHARE_MEDIA media, Bitmap bitmap) {
        Context context = CApplication.getInstance();
        // The time in the file name gives each share its own image file.
        Uri uri = BitmapUtils.saveImage(context, "share_" + System.currentTimeMillis(), bitmap);
        // The intent is started from the application context, so it needs NEW_TASK; the read grant
        // lets WeChat open the saved image's uri.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setComponent(new ComponentName(SHARE_MEDIA.PACKAGE, media.activity))
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(context.getString(R.string.string_wx_not_installed));
        }
    }

    public static void shareWeb(Activity activity, String link, String title, String desc) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, desc == null || desc.isEmpty() ? link : desc + "\n" + link);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
