package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Order-book depth, from an HTTP answer or a socket push.
 */
public class DepthResponse extends BaseResponse {
    private List<DepthBean> data;

    public List<DepthBean> getData() {
        return data;
    }

    /** The book of one symbol: b bids (best first), a asks (best first), each [price, quantity]. */
    public static class DepthBean {
        public long t;
        public String s;
        public List<List<String>> b;
        public List<List<String>> a;
    }
}
