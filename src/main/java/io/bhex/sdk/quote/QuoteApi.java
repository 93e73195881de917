package io.bhex.sdk.quote;

import java.util.HashMap;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.UrlsConfig;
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
}
