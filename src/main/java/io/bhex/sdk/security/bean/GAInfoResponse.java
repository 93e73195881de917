package io.bhex.sdk.security.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The new authenticator key to bind: its secret and the otpauth address an authenticator app reads.
 */
public class GAInfoResponse extends BaseResponse {
    private String secretKey;
    private String qrcode;

    public String getSecretKey() {
        return secretKey;
    }

    public String getQrcode() {
        return qrcode;
    }
}
