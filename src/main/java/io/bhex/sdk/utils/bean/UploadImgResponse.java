package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer to a file upload: the URL the server keeps the file under.
 */
public class UploadImgResponse extends BaseResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
