package io.bhex.sdk.quote.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The user's favourites on the server, in order.
 */
public class FavoriteListResponse extends BaseResponse {
    private List<FavoriteBean> array;

    public List<FavoriteBean> getArray() {
        return array;
    }
}
