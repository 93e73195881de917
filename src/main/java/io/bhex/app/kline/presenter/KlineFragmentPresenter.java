/*
 * Loads bars for the pair keyed as "exchangeId.symbolId". switchKline drops the live subscription
 * of the old interval, clears the chart, requests the latest PAGE bars with 0 as the time argument
 * and shows them. Only then does it subscribe to live bars, which liveObserver passes to
 * updateKlines. getKlineHistory asks for the PAGE bars before oldestTime. The fields oldestTime,
 * loadingHistory and historyEnd are shared by both paths and reset on each switch. Every callback
 * compares the interval it captured with klineType and drops answers meant for an interval that
 * has since been left.
 */
package io.bhex.app.kline.presenter;

import android.text.TextUtils;

import com.ralvevio.kline.KLineEntity;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BaseFragmentPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.KlineResponse;
import io.bhex.sdk.socket.NetWorkObserver;

/**
 * Bars of the screen's pair (the activity's "coinPair" extra) for the chosen interval: the latest
 * page, then live bars, and older pages of PAGE bars on request until a short page ends the
 * history.
 */
public class KlineFragmentPresenter extends BaseFragmentPresenter<KlineFragmentPresenter.KlineFragmentUI> {
    /**
     * Bars per request. A response with fewer bars than this counts as the last page of history.
     */
    public static final int PAGE = 500;

    public interface KlineFragmentUI extends AppUI {
        void showKline(List<KLineEntity> datas);

        void updateKlines(List<KLineEntity> addData);

        void updateKline(KLineEntity item);

        void clearKline();

        void startRequestKline();

        void completeRequestKline();
    }

    private String symbol;
    private String klineType;
    /**
     * Time of the first bar of the last page received, which the code takes as the oldest bar
     * held.
     */
    private long oldestTime;
    /**
     * Keeps a second history request from starting while one is pending.
     */
    private boolean loadingHistory;
    private boolean historyEnd;
    /**
     * Live bars take the same path as history pages; errors are ignored.
     */
    private final NetWorkObserver<KlineResponse> liveObserver = new NetWorkObserver<KlineResponse>() {
        @Override
        public void onShowUI(KlineResponse response) {
            List<KLineEntity> bars = toEntities(response);
            if (getUI() != null && !bars.isEmpty()) getUI().updateKlines(bars);
        }

        @Override
        public void onError(String error) {
        }
    };

    @Override
    public void onUIReady(BaseCoreActivity activity, KlineFragmentUI ui) {
        super.onUIReady(activity, ui);
        CoinPairBean coinPair = (CoinPairBean) activity.getIntent().getSerializableExtra("coinPair");
        // This key is used for every request, subscribe and unsubscribe. The activity must carry
        // the "coinPair" extra.
        symbol = coinPair.getExchangeId() + "." + coinPair.getSymbolId();
    }

    @Override
    public void onUIDestroy(KlineFragmentUI ui) {
        unsubscribe();
        super.onUIDestroy(ui);
    }

    private void unsubscribe() {
        // klineType stays null until the first switchKline, so before that nothing is subscribed.
        if (klineType != null) QuoteApi.UnSubKline(symbol, klineType, liveObserver);
    }

    private static List<KLineEntity> toEntities(KlineResponse response) {
        List<KLineEntity> list = new ArrayList<>();
        if (response == null || response.getData() == null) return list;
        for (KlineResponse.KlineBean b : response.getData()) {
            // Prices and volume arrive as strings and are parsed to float; the time t is passed as
            // it is.
            list.add(new KLineEntity(b.t, Float.parseFloat(b.o), Float.parseFloat(b.h), Float.parseFloat(b.l),
                    Float.parseFloat(b.c), Float.parseFloat(b.v)));
        }
        return list;
    }

    /** Starts over with the bars of another interval ("1m", "15m", "1h"...). */
    public void switchKline(String type) {
        // UnSubKline is keyed by the interval, so it must run before klineType changes.
        unsubscribe();
        klineType = type;
        // Lets history for the new interval start even while a request for the old one is pending;
        // the old answer is then dropped by the interval check.
        loadingHistory = false;
        historyEnd = false;
        getUI().clearKline();
        getUI().startRequestKline();
        QuoteApi.RequestKline(symbol, type, PAGE, 0, new SimpleResponseListener<KlineResponse>() {
            @Override
            public void onSuccess(KlineResponse response) {
                // For example, switching to 1h and then quickly to 4h: the 1h answer arrives while
                // klineType is "4h" and is ignored.
                if (getUI() == null || !TextUtils.equals(type, klineType) || !CodeUtils.isSuccess(response)) return;
                List<KLineEntity> bars = toEntities(response);
                // For example, 320 bars is fewer than 500, so no older page will be asked for.
                historyEnd = bars.size() < PAGE;
                if (!bars.isEmpty()) oldestTime = bars.get(0).time;
                getUI().showKline(bars);
                getUI().completeRequestKline();
                // The subscription starts after the first page is shown, so live bars extend a
                // chart that already has its history.
                QuoteApi.SubKline(symbol, type, liveObserver);
            }
        });
    }

    /** The page of bars before the oldest one held; a short page ends the history. */
    public void getKlineHistory() {
        // Once the history has ended, each further call only tells the UI that there is no more,
        // through updateKline(null).
        if (historyEnd) {
            getUI().updateKline(null);
            return;
        }
        if (loadingHistory || klineType == null) return;
        loadingHistory = true;
        // Captured so the answer can be matched against the interval that was current when it
        // returns.
        String type = klineType;
        // oldestTime - 1 asks only for bars strictly earlier than the oldest one held.
        QuoteApi.RequestKline(symbol, type, PAGE, oldestTime - 1, new SimpleResponseListener<KlineResponse>() {
            @Override
            public void onSuccess(KlineResponse response) {
                // A stale answer leaves loadingHistory alone, because switchKline has already
                // reset it.
                if (getUI() == null || !TextUtils.equals(type, klineType)) return;
                loadingHistory = false;
                // The loading flag is cleared before the code check, so a failed page can be asked
                // for again.
                if (!CodeUtils.isSuccess(response)) return;
                List<KLineEntity> bars = toEntities(response);
                historyEnd = bars.size() < PAGE;
                if (!bars.isEmpty()) {
                    oldestTime = bars.get(0).time;
                    getUI().updateKlines(bars);
                }
                if (historyEnd) getUI().updateKline(null);
            }

            @Override
            public void onError(Throwable error) {
                loadingHistory = false;
            }
        });
    }
}
