package io.bhex.baselib.network.response;

import io.bhex.baselib.network.Utils.CodeUtils;

/**
 * An answer that only reports whether an action worked: the server's "success" flag when it sends
 * one, otherwise the code/msg judged as CodeUtils does.
 */
public class ResultResponse extends BaseResponse {
    private Boolean success;

    public boolean isSuccess() {
        return success != null ? success : CodeUtils.isSuccess(this);
    }
}
