package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Option symbols, live or delivered.
 */
public class OptionCoinPairBean extends BaseResponse {
    public List<CoinPairBean> array;
}
