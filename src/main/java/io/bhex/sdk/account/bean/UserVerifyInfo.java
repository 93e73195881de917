package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The user's identity verification: the level passed, and the level and state of the latest
 * submission (verifyStatus 0 none, 1 under review, 2 passed, 3 waiting for the face check).
 */
public class UserVerifyInfo extends BaseResponse {
    private int kycLevel;
    private int auditLevel;
    private int verifyStatus;
}
