/*
 * Reply bean with a public list, one entry per margin token: token id and available margin, both
 * text.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The futures account's margin tokens.
 */
public class FuturesAssetListResponse extends BaseResponse {
    public List<FuturesAssetBean> array;

    public static class FuturesAssetBean {
        public String tokenId;
        public String availableMargin;
    }
}
