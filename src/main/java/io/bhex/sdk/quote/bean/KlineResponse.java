package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * K-line bars, oldest first, from an HTTP answer or a socket push.
 */
public class KlineResponse extends BaseResponse {
    private List<KlineBean> data;

    public List<KlineBean> getData() {
        return data;
    }

    /** One bar: t its open time (epoch ms), o h l c its prices, v its volume. */
    public static class KlineBean {
        public long t;
        public String s;
        public String o;
        public String h;
        public String l;
        public String c;
        public String v;
    }
}
