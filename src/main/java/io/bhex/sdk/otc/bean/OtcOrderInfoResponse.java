package io.bhex.sdk.otc.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * One OTC order as its party sees it: the amount traded, the party's own nickname and the
 * counterparty (target) account and nickname.
 */
public class OtcOrderInfoResponse extends BaseResponse {
    private String tokenName;
    private String quantity;
    private String nickName;
    private String targetAccountId;
    private String targetNickName;

    public String getTokenName() {
        return tokenName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTargetAccountId() {
        return targetAccountId;
    }

    public String getTargetNickName() {
        return targetNickName;
    }
}
