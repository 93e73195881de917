package io.bhex.sdk.otc.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The OTC server's settings: the tokens that can be traded.
 */
public class OtcConfigResponse extends BaseResponse {
    private List<TokenBean> token;

    public List<TokenBean> getToken() {
        return token;
    }

    public static class TokenBean {
        private String tokenName;

        public String getTokenName() {
            return tokenName;
        }
    }
}
