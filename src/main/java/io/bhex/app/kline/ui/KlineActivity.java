package io.bhex.app.kline.ui;

import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;

/**
 * Placeholder of the k-line screen of one pair (extra "coinPair", a CoinPairBean); the k-line issue
 * writes the real screen.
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
