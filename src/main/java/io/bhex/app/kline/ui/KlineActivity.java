package io.bhex.app.kline.ui;

import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;

/**
 * The k-line screen of the symbol in the "coinPair" extra (Serializable CoinPairBean). Only its
 * entry here; the chart itself comes with the k-line screen's own work.
 */
public class KlineActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {
    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }
}
