package io.bhex.sdk.utils.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer to an image upload: the stored image's address, and the addresses of all images stored by
 * the upload.
 */
public class UploadImgResponse extends BaseResponse {
    private String url;
    public List<String> array;

    public String getUrl() {
        return url;
    }
}
