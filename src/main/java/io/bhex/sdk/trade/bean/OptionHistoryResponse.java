package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * A page of the user's option deliveries (settlements), newest first.
 */
public class OptionHistoryResponse extends BaseResponse {
    public List<OptionHistoryBean> array;

    /**
     * One delivery; settlementTime in epoch ms, volume in contracts.
     */
    public static class OptionHistoryBean {
        public String id;
        public String symbolId;
        public String symbolFullName;
        public String settlementTime;
        public String strikePrice;
        public String settlementPrice;
        public String quoteTokenName;
        public String volume;
    }
}
