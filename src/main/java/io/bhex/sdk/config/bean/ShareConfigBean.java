package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The server's share settings; the k-line chart reads the watermark image.
 */
public class ShareConfigBean extends BaseResponse {
    private String watermarkImageUrl;

    public String getWatermarkImageUrl() {
        return watermarkImageUrl;
    }
}
