package io.bhex.sdk.account;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;

/**
 * Account requests.
 */
public class AccountInfoApi {
    /**
     * Sends the whole favourites list in its order, as a JSON array of {exchangeId, symbolId}.
     */
    public static void RequestFavoriteSortSyncRemote(String favoritesJson, SimpleResponseListener<ResultResponse> listener) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_FAVORITE_SORT_URL)
                .addParam("items", favoritesJson)
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
