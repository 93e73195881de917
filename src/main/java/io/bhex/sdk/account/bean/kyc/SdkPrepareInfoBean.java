package io.bhex.sdk.account.bean.kyc;

/**
 * The order of a face check, prepared and signed by the server for the face-verification SDK.
 */
public class SdkPrepareInfoBean {
    private String faceId;
    private String orderNo;
    private String appId;
    private String version;
    private String nonce;
    private String userId;
    private String sign;
    private String license;

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getNonce() {
        return nonce;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getLicense() {
        return license;
    }
}
