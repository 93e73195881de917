/*
 * Sends one parameterless GET for the signed-in user's invitation. HttpUtils reports the reply to
 * the listener as an InviteResponse, whose shareUrl is the link to share.
 */
package io.bhex.sdk.invite;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.invite.bean.InviteResponse;

/**
 * The signed-in user's invitation.
 */
public class InviteApi {
    public static void RequestInviteInfo(SimpleResponseListener<InviteResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_INVITE_INFO_URL).build(),
                InviteResponse.class, listener);
    }
}
