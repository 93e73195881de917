package io.bhex.sdk.security.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * Answer to a sent verification code: the order id the code is checked under.
 */
public class OrderIdParamResponse extends BaseResponse {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
