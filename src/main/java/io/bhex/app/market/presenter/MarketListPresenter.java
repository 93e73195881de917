/*
 * Keeps the subscription of the ticker stream in step with the pairs of currentItem. The
 * subscription is started when the list becomes visible and dropped when it is hidden or
 * destroyed. Each push writes its tickers onto the matching pairs, resubscribes if the set of
 * pairs has changed, and has the UI redraw. The exact symbol string last sent is kept, so a
 * repeated subscribe with the same pairs does nothing.
 */
package io.bhex.app.market.presenter;

import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.app.market.ui.DataChangeNotify;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.QuoteTokensBean;
import io.bhex.sdk.quote.bean.TickerBean;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * Keeps one market list on live quotes: while the list is shown it subscribes to the tickers of
 * currentItem's pairs, puts each pushed ticker on its pair and has the list rebuilt.
 */
public class MarketListPresenter extends BaseFragmentPresenter<MarketListPresenter.MarketListUI> {
    public QuoteTokensBean.TokenItem currentItem;
    /**
     * Holds the exact string passed to SubTickers; an empty string means nothing is subscribed.
     */
    private String subscribed = "";

    public interface MarketListUI extends AppUI, DataChangeNotify {
        void showMarket(List<CoinPairBean> list);

        String getTabName();
    }

    private final NetWorkObserver<TickerListBean> observer = new NetWorkObserver<TickerListBean>() {
        @Override
        public void onShowUI(TickerListBean response) {
            if (currentItem == null || response == null || response.getData() == null) {
                return;
            }
            for (TickerBean ticker : response.getData()) {
                // The pair map is keyed by symbol id, so a ticker is applied only when its s value
                // equals a pair's symbol id; tickers for other symbols are dropped.
                CoinPairBean pair = currentItem.getCoinPairMap().get(ticker.getS());
                if (pair != null) {
                    pair.setTicker(ticker);
                }
            }
            // the tab's pairs may have changed (favourites) since the subscription
            subscribe();
            // The UI may already be detached when a push arrives, so the redraw is skipped in that
            // case.
            if (getUI() != null) {
                getUI().OnDataChangeNotify(currentItem);
            }
        }

        @Override
        public void onError(String error) {
        }
    };

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            subscribe();
        } else {
            unsubscribe();
        }
    }

    @Override
    public void onUIDestroy(MarketListUI ui) {
        unsubscribe();
        super.onUIDestroy(ui);
    }

    private void subscribe() {
        String symbols = symbols();
        // The comparison is on the whole string, so the same pairs iterated in a different order
        // still count as a change and cause a resubscription.
        if (symbols.equals(subscribed)) {
            return;
        }
        // The old symbol set is dropped before the new one is subscribed, so the observer never
        // holds two subscriptions at once.
        unsubscribe();
        if (!symbols.isEmpty()) {
            QuoteApi.SubTickers(symbols, observer);
        }
        // This is stored even when empty, which records that no subscription is held.
        subscribed = symbols;
    }

    private void unsubscribe() {
        if (!subscribed.isEmpty()) {
            QuoteApi.UnSubTickers(subscribed, observer);
        }
        subscribed = "";
    }

    /** "exchangeId.symbolId" of every pair of the tab, joined by commas. */
    private String symbols() {
        StringBuilder sb = new StringBuilder();
        if (currentItem != null) {
            for (CoinPairBean pair : currentItem.getCoinPairMap().values()) {
                // For example, two pairs on exchange 301 give "301.BTCUSDT,301.ETHUSDT".
                sb.append(sb.length() > 0 ? "," : "").append(pair.getExchangeId()).append('.').append(pair.getSymbolId());
            }
        }
        return sb.toString();
    }
}
