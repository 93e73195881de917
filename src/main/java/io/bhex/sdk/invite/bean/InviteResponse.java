package io.bhex.sdk.invite.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The signed-in user's invitation: the URL that signs a friend up with the user's code.
 */
public class InviteResponse extends BaseResponse {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
