/*
 * Reply bean listing the tokens usable in margin trading. Each entry exposes only its token id,
 * and getArray returns the parsed list itself.
 */
package io.bhex.sdk.trade.margin.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The tokens usable in margin trading.
 */
public class MarginTokenConfigResponse extends BaseResponse {
    private List<MarginToken> array;

    public List<MarginToken> getArray() {
        return array;
    }

    public static class MarginToken {
        private String tokenId;

        public String getTokenId() {
            return tokenId;
        }
    }
}
