package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * A page of orders, newest first.
 */
public class OrderListResponse extends BaseResponse {
    private List<OrderBean> array;

    public List<OrderBean> getArray() {
        return array;
    }
}
