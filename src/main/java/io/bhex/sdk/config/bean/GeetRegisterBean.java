package io.bhex.sdk.config.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The slide captcha's registration (its "API1" answer), handed whole to the captcha SDK: the
 * captcha id, the challenge to solve and the captcha service's address.
 */
public class GeetRegisterBean extends BaseResponse {
    private int success;
    private String gt;
    private String challenge;
    private boolean new_captcha;
    private String api_server;
}
