package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * Balance requests.
 */
public class AssetApi {
    public static void RequestTokenIdAsset(String tokenId, SimpleResponseListener<AssetDataResponse> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_ASSET_TOKEN_URL)
                .addParam("token_id", tokenId).build();
        HttpUtils.getInstance().request(params, AssetDataResponse.class, listener);
    }
}
