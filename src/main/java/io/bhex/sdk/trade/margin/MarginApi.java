/*
 * One GET request for margin token settings, built with BParamsBuilder and sent through the shared
 * HttpUtils instance, whose reply is parsed as MarginTokenConfigResponse and handed to the
 * listener.
 */
package io.bhex.sdk.trade.margin;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.margin.bean.MarginTokenConfigResponse;

/**
 * Margin requests.
 */
public class MarginApi {
    /** An empty tokenId asks for every margin token. */
    public static void getMarginTokenConfig(String tokenId, SimpleResponseListener<MarginTokenConfigResponse> listener) {
        // token_id is added even when empty, and an empty value is the case that asks for all
        // tokens.
        GetParams params = BParamsBuilder.get()
                .url(Urls.API_MARGIN_TOKEN_CONFIG_URL)
                .addParam("token_id", tokenId)
                .build();
        HttpUtils.getInstance().request(params, MarginTokenConfigResponse.class, listener);
    }
}
