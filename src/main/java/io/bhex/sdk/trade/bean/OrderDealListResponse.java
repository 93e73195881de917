package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * A page of the user's deals, newest first.
 */
public class OrderDealListResponse extends BaseResponse {
    private List<OrderDealBean> array;

    public List<OrderDealBean> getArray() {
        return array;
    }
}
