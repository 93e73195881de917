/*
 * The user's profile as the server sends it; UserManager stores it as JSON and reads userId from
 * it.
 */
package io.bhex.sdk.account.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The signed-in user. registerType: 1 signed up by mobile, 2 by email.
 */
public class UserInfoBean extends BaseResponse {
    /**
     * May be null; UserManager.getUserId turns a null id into "".
     */
    private String userId;
    private String mobile;
    private String email;
    private int registerType;
    private boolean bindGA;

    public String getUserId() {
        return userId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getRegisterType() {
        return registerType;
    }

    public boolean isBindGA() {
        return bindGA;
    }
}
