/*
 * Static GET requests for balances, each passing one token id and handing the typed answer to the
 * listener.
 */
package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.AssetDataResponse;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;

/**
 * Balance requests.
 */
public class AssetApi {
    public static void RequestTokenIdAsset(String tokenId, SimpleResponseListener<AssetDataResponse> listener) {
        // Spot balance of one token: token_id is sent as given and the answer reaches the listener
        // as AssetDataResponse.
        GetParams params = BParamsBuilder.get().url(Urls.API_ASSET_TOKEN_URL)
                .addParam("token_id", tokenId).build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }

    /** The futures account's asset in one margin token. */
    public static void RequestFuturesTokenIdAsset(String tokenId, SimpleResponseListener<FuturesAssetListResponse> listener) {
        // Same shape as RequestTokenIdAsset but against the futures asset endpoint, parsed as a
        // list response.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_FUTURES_ASSET_URL)
                .addParam("token_id", tokenId).build(), FuturesAssetListResponse.class, listener);
    }
}
