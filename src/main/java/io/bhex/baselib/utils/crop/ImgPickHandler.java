package io.bhex.baselib.utils.crop;

import android.net.Uri;

/**
 * Result of an ImgPickHelper pick: the image file, a failure, or a cancel.
 */
public interface ImgPickHandler {

    void onSuccess(Uri uri);

    void onFailed(String msg);

    void onCancel();
}
