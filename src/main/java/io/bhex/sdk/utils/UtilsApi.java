package io.bhex.sdk.utils;

import java.io.File;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.utils.bean.UploadImgResponse;

/**
 * Requests shared by several screens.
 */
public class UtilsApi {
    /**
     * Uploads an identity photo for verification.
     */
    public static void UploadVerifyImg(String filePath, SimpleResponseListener<UploadImgResponse> listener) {
        upload(Urls.API_UPLOAD_VERIFY_IMG_URL, filePath, listener);
    }

    /**
     * Uploads the level-3 verification video.
     */
    public static void UploadVerifyVideo(String filePath, SimpleResponseListener<UploadImgResponse> listener) {
        upload(Urls.API_UPLOAD_VERIFY_VIDEO_URL, filePath, listener);
    }

    private static void upload(String url, String filePath, SimpleResponseListener<UploadImgResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(url)
                .addFile("upload_file", new File(filePath))
                .build();
        HttpUtils.getInstance().request(params, UploadImgResponse.class, listener);
    }
}
