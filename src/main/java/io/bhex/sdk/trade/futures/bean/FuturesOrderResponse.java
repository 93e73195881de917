package io.bhex.sdk.trade.futures.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The answer to a new futures order: the order as the server took it.
 */
public class FuturesOrderResponse extends BaseResponse {
    public String orderId;
    public String status;
}
