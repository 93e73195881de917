/*
 * Static wrappers over HttpUtils for option data: GET for symbols, open orders, positions and
 * deliveries, POST for placing and cancelling orders. Paged lists send a starting id with
 * TradeApi.PAGE_SIZE as limit.
 */
package io.bhex.sdk.trade;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.quote.bean.OptionCoinPairBean;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * Option symbols, and the signed-in user's option orders, positions and deliveries. Lists page
 * as in TradeApi.
 */
public class OptionApi {

    /** The option symbols (live or delivered) with this id; "" for all. */
    public static void RequestOptionSymbols(String symbolId, SimpleResponseListener<OptionCoinPairBean> listener) {
        // The answer's array holds CoinPairBean items, the same type the config uses for its
        // pairs.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_OPTION_SYMBOLS_URL)
                .addParam("symbol_id", symbolId).build(), OptionCoinPairBean.class, listener);
    }

    public static void RequestOpenOrders(String fromOrderId, SimpleResponseListener<OrderListResponse> listener) {
        // from_order_id picks where the page starts and limit caps it at TradeApi.PAGE_SIZE; open
        // orders come back as a plain OrderListResponse.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_OPTION_OPEN_ORDERS_URL)
                .addParam("from_order_id", fromOrderId)
                .addParam("limit", TradeApi.PAGE_SIZE).build(), OrderListResponse.class, listener);
    }

    public static void RequestHoldOrders(SimpleResponseListener<OptionHoldOrderResponse> listener) {
        // Positions take no paging parameters, so one call returns the whole answer.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_OPTION_POSITIONS_URL).build(),
                OptionHoldOrderResponse.class, listener);
    }

    public static void RequestDeliveries(String fromId, SimpleResponseListener<OptionHistoryResponse> listener) {
        // Deliveries page by from_id rather than from_order_id, with the same limit.
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_OPTION_SETTLEMENTS_URL)
                .addParam("from_id", fromId)
                .addParam("limit", TradeApi.PAGE_SIZE).build(), OptionHistoryResponse.class, listener);
    }

    /** side BUY/SELL, type LIMIT/MARKET (price "" for MARKET); answers the new order. */
    public static void createOrder(String exchangeId, String clientOrderId, String symbolId, String side, String type,
                                   String price, String quantity, SimpleResponseListener<OrderBean> listener) {
        // Every field is posted as given with nothing checked here; for MARKET the price parameter
        // is still sent, holding the empty string.
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_OPTION_ORDER_CREATE_URL)
                .addParam("exchange_id", exchangeId)
                .addParam("client_order_id", clientOrderId)
                .addParam("symbol_id", symbolId)
                .addParam("side", side)
                .addParam("type", type)
                .addParam("price", price)
                .addParam("quantity", quantity).build(), OrderBean.class, listener);
    }

    public static void cancelOrder(String orderId, SimpleResponseListener<OrderBean> listener) {
        // Only the order id is sent; the answer is parsed as an OrderBean, like createOrder's.
        HttpUtils.getInstance().request(BParamsBuilder.post().url(Urls.API_OPTION_ORDER_CANCEL_URL)
                .addParam("order_id", orderId).build(), OrderBean.class, listener);
    }
}
