package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Tickers, from an HTTP answer or a socket push.
 */
public class TickerListBean extends BaseResponse {
    private List<TickerBean> data;

    public List<TickerBean> getData() {
        return data;
    }
}
