package io.bhex.app.share;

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
 * Shares an image straight into WeChat (a chat or the moments), through WeChat's own share
 * screens; does nothing without an image.
 */
public class ShareUtils {

    public static void share(SHARE_MEDIA media, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Context context = CApplication.getInstance();
        Uri image = BitmapUtils.saveImage(context, "share_" + System.currentTimeMillis(), bitmap);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName("com.tencent.mm", media == SHARE_MEDIA.WEIXIN
                ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.showShort(context.getString(R.string.string_share_failed));
        }
    }
}
