package io.bhex.app.trade.sort;

import java.util.Comparator;

import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.TickerBean;

/**
 * Orders pairs by their ticker. sortType 0/1: change, 2/3: last price, 4/5: quote volume; even
 * types ascending, odd descending. A pair without a quote counts as 0.
 */
public class CoinPairComparator implements Comparator<CoinPairBean> {
    private final int sortType;

    public CoinPairComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(CoinPairBean a, CoinPairBean b) {
        int order = Double.compare(value(a), value(b));
        return sortType % 2 == 0 ? order : -order;
    }

    private double value(CoinPairBean pair) {
        TickerBean ticker = pair.getTicker();
        if (ticker == null) {
            return 0;
        }
        String value = sortType < 2 ? ticker.getM() : sortType < 4 ? ticker.getC() : ticker.getQv();
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
