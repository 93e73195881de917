package io.bhex.sdk.utils;

import android.content.Context;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

import java.io.File;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.utils.bean.UploadImgResponse;

/**
 * Requests of general use: uploads of images, of verification photos and video, push click reports.
 */
public class UtilsApi {
    /** Uploads an image a web page asked for (multipart field "upload_image_file"). */
    public static void UploadGuildImg(String filePath, SimpleResponseListener<UploadImgResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_UPLOAD_GUILD_IMG_URL)
                .addFile("upload_image_file", new File(filePath)).build(), UploadImgResponse.class, listener);
    }

    /** Tells the server that the user opened the push reqOrderId; the answer is not needed. */
    public static void RequestSendPushClickReport(Context context, String pushToken, String reqOrderId) {
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_PUSH_CLICK_REPORT_URL)
                        .addParam("push_token", pushToken).addParam("req_order_id", reqOrderId).build(),
                ResultResponse.class, new SimpleResponseListener<ResultResponse>());
    }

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
    public static void RequestAnnouncements(SimpleResponseListener<AnnouncementsResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_ANNOUNCEMENTS_URL).build(), AnnouncementsResponse.class, listener);
    }
}
