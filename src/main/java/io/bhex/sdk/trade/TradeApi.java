package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.Urls;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderDealListResponse;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * The signed-in user's spot orders. Lists come in pages of PAGE_SIZE, newest first; the next page
 * starts after the id given as "from" ("" for the first page). An empty filter value matches all.
 */
public class TradeApi {
    public static final int PAGE_SIZE = 10;

    /** Open orders when open, else finished ones; side BUY/SELL, type LIMIT/MARKET. */
    public static void RequestOrders(boolean open, String baseToken, String quoteToken, String side, String type,
                                     String fromOrderId, SimpleResponseListener<OrderListResponse> listener) {
        GetParams params = BParamsBuilder.get().url(open ? Urls.API_ORDER_OPEN_URL : Urls.API_ORDER_HISTORY_URL)
                .addParam("base_token", baseToken)
                .addParam("quote_token", quoteToken)
                .addParam("side", side)
                .addParam("type", type)
                .addParam("from_order_id", fromOrderId)
                .addParam("limit", PAGE_SIZE)
                .build();
        HttpUtils.getInstance().request(params, OrderListResponse.class, listener);
    }

    public static void RequestDeals(String fromTradeId, SimpleResponseListener<OrderDealListResponse> listener) {
        GetParams params = BParamsBuilder.get().url(Urls.API_ORDER_DEALS_URL)
                .addParam("from_trade_id", fromTradeId)
                .addParam("limit", PAGE_SIZE)
                .build();
        HttpUtils.getInstance().request(params, OrderDealListResponse.class, listener);
    }

    /** Answers the cancelled order. */
    public static void cancelOrder(String orderId, SimpleResponseListener<OrderBean> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_ORDER_CANCEL_URL)
                .addParam("order_id", orderId).build(), OrderBean.class, listener);
    }

    /** Cancels every open order of every symbol. */
    public static void cancelAllOrders(SimpleResponseListener<ResultResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_ORDER_CANCEL_ALL_URL).build(),
                ResultResponse.class, listener);
    }
}
