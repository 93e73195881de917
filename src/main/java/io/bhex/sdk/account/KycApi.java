package io.bhex.sdk.account;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.kyc.LvTwoSubmitResponse;
import io.bhex.sdk.config.bean.KycInfoConfigResponse;

/**
 * Identity verification (KYC) requests.
 */
public class KycApi {
    /**
     * Level 2: the uploaded front photo and either the reverse (face-compare mode, answered with the
     * face check's prepare info) or the hand-held photo; the unused one is "".
     */
    public static void RequestKycPhotoVerify(String frontUrl, String backUrl, String handUrl, SimpleResponseListener<LvTwoSubmitResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_KYC_PHOTO_VERIFY_URL)
                .addParam("card_front_url", frontUrl)
                .addParam("card_back_url", backUrl)
                .addParam("card_hand_url", handUrl)
                .build();
        HttpUtils.getInstance().request(params, LvTwoSubmitResponse.class, listener);
    }

    /**
     * Reports the passed face check of the order the photo submission prepared.
     */
    public static void RequestKycFaceVerify(String orderNo, SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_KYC_FACE_VERIFY_URL)
                .addParam("order_no", orderNo)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    /**
     * Level 3: the uploaded video.
     */
    public static void RequestKycVideoVerify(String videoUrl, SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_KYC_VIDEO_VERIFY_URL)
                .addParam("video_url", videoUrl)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }

    public static void RequestUserVerifyInfo(SimpleResponseListener<UserVerifyInfo> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_USER_VERIFY_INFO_URL).build(),
                UserVerifyInfo.class, listener);
    }

    /**
     * The server's texts and example images of the level-2 photos.
     */
    public static void RequestKycConfig(SimpleResponseListener<KycInfoConfigResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_KYC_CONFIG_URL).build(),
                KycInfoConfigResponse.class, listener);
    }
}
