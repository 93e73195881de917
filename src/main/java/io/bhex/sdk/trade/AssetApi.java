package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.FuturesAssetListResponse;

/**
 * Asset requests.
 */
public class AssetApi {
    /** The futures account's asset in one margin token. */
    public static void RequestFuturesTokenIdAsset(String tokenId, SimpleResponseListener<FuturesAssetListResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_FUTURES_ASSET_URL)
                .addParam("token_id", tokenId).build(), FuturesAssetListResponse.class, listener);
    }
}
