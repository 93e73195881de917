package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * A new API key; its secret is only ever sent in this answer.
 */
public class CreateApiResultResponse extends BaseResponse {
    private String apiKey;
    private String securityKey;

    public String getApiKey() {
        return apiKey;
    }

    public String getSecurityKey() {
        return securityKey;
    }
}
