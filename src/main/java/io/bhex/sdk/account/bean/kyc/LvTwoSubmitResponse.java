package io.bhex.sdk.account.bean.kyc;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer to a level-2 photo submission; in face-compare mode it carries the face check's data.
 */
public class LvTwoSubmitResponse extends BaseResponse {
    private SdkPrepareInfoBean sdkPrepareInfo;

    public SdkPrepareInfoBean getSdkPrepareInfo() {
        return sdkPrepareInfo;
    }
}
