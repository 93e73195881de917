package io.bhex.sdk.quote;

import java.util.HashMap;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.config.bean.TokenBriefIntroductionBean;
import io.bhex.sdk.quote.bean.DepthResponse;
import io.bhex.sdk.quote.bean.KlineResponse;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.BHNetWorkController;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.sdk.socket.WebSocketBaseBean;

/**
 * Quote requests. Symbols are written "exchangeId.symbolId", several joined by commas.
 */
public class QuoteApi {
    private static BHNetWorkController quoteController;

    private static synchronized BHNetWorkController quoteController() {
        if (quoteController == null) {
            quoteController = new BHNetWorkController(UrlsConfig.API_SOCKET_URL, false);
        }
        return quoteController;
    }

    /** Closes the quote socket and ends its subscriptions; the next subscription opens a new one. */
    public static synchronized void release() {
        if (quoteController != null) quoteController.release();
        quoteController = null;
    }

    private static GetParams tickerParams(String symbols) {
        return BParamsBuilder.get().url(Urls.API_QUOTE_TICKER_URL).addParam("symbol", symbols).build();
    }

    public static void RequestTicker(String exchangeId, String symbolId, SimpleResponseListener<TickerListBean> listener) {
        HttpUtils.getInstance().request(tickerParams(exchangeId + "." + symbolId), TickerListBean.class, listener);
    }

    /**
     * Live tickers of the symbols: socket topic "realtimes", polled over HTTP while the socket is
     * closed.
     */
    public static void SubTickers(String symbols, NetWorkObserver<TickerListBean> observer) {
        WebSocketBaseBean bean = new WebSocketBaseBean();
        bean.key = "realtimes." + symbols;
        bean.topic = "realtimes";
        bean.event = "sub";
        bean.params = new HashMap<>();
        bean.params.put("symbol", symbols);
        quoteController().SubRequestNetwork(bean, tickerParams(symbols), TickerListBean.class, observer);
    }

    public static void UnSubTickers(String symbols, NetWorkObserver<TickerListBean> observer) {
        quoteController().UnSubRequestNetWork("realtimes." + symbols, observer);
    }

    private static GetParams klineParams(String symbol, String interval, int limit, long to) {
        return BParamsBuilder.get().url(Urls.API_QUOTE_KLINE_URL).addParam("symbol", symbol)
                .addParam("interval", interval).addParam("limit", limit).addParam("to", to).build();
    }

    private static WebSocketBaseBean socketBean(String topic, String key, String symbol) {
        WebSocketBaseBean bean = new WebSocketBaseBean();
        bean.key = key;
        bean.topic = topic;
        bean.event = "sub";
        bean.params = new HashMap<>();
        bean.params.put("symbol", symbol);
        return bean;
    }

    /**
     * Bars of a symbol ("exchangeId.symbolId") and interval ("15m", "1h", "1d"...), up to limit of
     * them, the newest opening at or before to (epoch ms; 0 for now).
     */
    public static void RequestKline(String symbol, String interval, int limit, long to, SimpleResponseListener<KlineResponse> listener) {
        HttpUtils.getInstance().request(klineParams(symbol, interval, limit, to), KlineResponse.class, listener);
    }

    /**
     * Live bars (the last two) of a symbol and interval: socket topic "kline", polled over HTTP
     * while the socket is closed.
     */
    public static void SubKline(String symbol, String interval, NetWorkObserver<KlineResponse> observer) {
        WebSocketBaseBean bean = socketBean("kline", "kline." + symbol + "." + interval, symbol);
        bean.params.put("interval", interval);
        quoteController().SubRequestNetwork(bean, klineParams(symbol, interval, 2, 0), KlineResponse.class, observer);
    }

    public static void UnSubKline(String symbol, String interval, NetWorkObserver<KlineResponse> observer) {
        quoteController().UnSubRequestNetWork("kline." + symbol + "." + interval, observer);
    }

    /** Live order book of a symbol: socket topic "depth", polled over HTTP while the socket is closed. */
    public static void SubDepth(String symbol, NetWorkObserver<DepthResponse> observer) {
        quoteController().SubRequestNetwork(socketBean("depth", "depth." + symbol, symbol),
                BParamsBuilder.get().url(Urls.API_QUOTE_DEPTH_URL).addParam("symbol", symbol).build(), DepthResponse.class, observer);
    }

    public static void UnSubDepth(String symbol, NetWorkObserver<DepthResponse> observer) {
        quoteController().UnSubRequestNetWork("depth." + symbol, observer);
    }

    /** The profile of a token. */
    public static void RequestTokenBrief(String tokenId, SimpleResponseListener<TokenBriefIntroductionBean> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_TOKEN_BRIEF_URL).addParam("token_id", tokenId).build(),
                TokenBriefIntroductionBean.class, listener);
    }
}
