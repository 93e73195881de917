/*
 * Each method builds GET or POST parameters for one futures endpoint and passes them, with the
 * class the reply is parsed into, to the shared HttpUtils instance, which reports to the listener.
 * No state is kept between calls, and the methods can be called in any order.
 */
package io.bhex.sdk.trade.futures;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.FuturesCreateOrderConfigResponse;
import io.bhex.sdk.trade.futures.bean.FuturesOrderResponse;
import io.bhex.sdk.trade.futures.bean.OrderCreateParams;

/**
 * Futures requests.
 */
public class FuturesApi {
    /**
     * Every field of OrderCreateParams is copied into a form parameter of the same meaning. The
     * fields are read while the request is built, so changing the object afterwards does not
     * change the sent order.
     */
    public static void orderCreate(OrderCreateParams order, SimpleResponseListener<FuturesOrderResponse> listener) {
        PostParams params = BParamsBuilder.post().url(Urls.API_FUTURES_ORDER_CREATE_URL)
                .addParam("exchange_id", order.exchangeId)
                .addParam("client_order_id", order.clientOrderId)
                .addParam("symbol_id", order.symbolId)
                .addParam("side", order.side)
                .addParam("type", order.type)
                .addParam("price", order.price)
                .addParam("price_type", order.priceType)
                .addParam("trigger_price", order.triggerPrice)
                .addParam("quantity", order.quantity)
                .addParam("leverage", order.leverage)
                .build();
        HttpUtils.getInstance().request(params, FuturesOrderResponse.class, listener);
    }

    /**
     * The single symbolId is sent under the plural key symbol_ids, and the reply is parsed as a
     * list of per-symbol configs.
     */
    public static void getFuturesCreateOrderConfig(String exchangeId, String symbolId, SimpleResponseListener<FuturesCreateOrderConfigResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_FUTURES_CREATE_ORDER_CONFIG_URL)
                .addParam("exchange_id", exchangeId).addParam("symbol_ids", symbolId).build(),
                FuturesCreateOrderConfigResponse.class, listener);
    }

    /** type: "INC" adds margin to the position, "DEC" takes it out. */
    public static void adjustMargin(String symbolId, String type, String amount, String isLong, SimpleResponseListener<ResultResponse> listener) {
        // All four values go out as text unchanged; isLong picks the long or the short position of
        // symbolId.
        PostParams params = BParamsBuilder.post().url(Urls.API_FUTURES_MODIFY_MARGIN_URL)
                .addParam("symbol_id", symbolId)
                .addParam("type", type)
                .addParam("amount", amount)
                .addParam("is_long", isLong)
                .build();
        // Only a ResultResponse comes back, with no position data in it.
        HttpUtils.getInstance().request(params, ResultResponse.class, listener);
    }
}
