/*
 * Reply bean holding a list of per-token entries; each entry exposes only its free balance, as
 * text.
 */
package io.bhex.sdk.trade.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The user's balance of a token.
 */
public class AssetDataResponse extends BaseResponse {
    private List<ArrayBean> array;

    public List<ArrayBean> getArray() {
        return array;
    }

    public static class ArrayBean {
        /**
         * Held and returned as the raw string, so any parsing to a number is left to the caller.
         */
        private String free;

        public String getFree() {
            return free;
        }
    }
}
