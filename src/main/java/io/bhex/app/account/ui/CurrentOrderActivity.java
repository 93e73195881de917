/*
 * Pairs a CurrentOrderPresenter with this activity, which serves as its own CurrentOrderUI through
 * the presenter and UI factory hooks of BaseActivity.
 */
package io.bhex.app.account.ui;

import io.bhex.app.account.presenter.CurrentOrderPresenter;
import io.bhex.app.base.BaseActivity;

public class CurrentOrderActivity extends BaseActivity<CurrentOrderPresenter, CurrentOrderPresenter.CurrentOrderUI> implements CurrentOrderPresenter.CurrentOrderUI {

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected CurrentOrderPresenter createPresenter() {
        return new CurrentOrderPresenter();
    }

    @Override
    protected CurrentOrderPresenter.CurrentOrderUI getUI() {
        return this;
    }
}
