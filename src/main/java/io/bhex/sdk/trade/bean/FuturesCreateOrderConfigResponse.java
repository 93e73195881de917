package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * Order settings of the asked futures symbols.
 */
public class FuturesCreateOrderConfigResponse extends BaseResponse {
    private List<FuturesCreateOrderConfig> array;

    public List<FuturesCreateOrderConfig> getArray() {
        return array;
    }
}
