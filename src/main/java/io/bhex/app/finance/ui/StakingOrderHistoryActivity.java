/*
 * Requires sign-in and, once the user is signed in, adds StakingOrderHistoryFragment into its
 * container. The title bar uses the night style and the staking-orders title, and SimplePresenter
 * fills the presenter slot.
 */
package io.bhex.app.finance.ui;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.base.SimplePresenter;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.account.UserInfo;

/**
 * Hosts StakingOrderHistoryFragment, once the user has signed in.
 */
public class StakingOrderHistoryActivity extends BaseActivity<SimplePresenter, SimplePresenter.SimpleUI> implements SimplePresenter.SimpleUI {

    @Override
    protected int getContentView() {
        return R.layout.activity_staking_order_history_layout;
    }

    @Override
    protected SimplePresenter createPresenter() {
        return new SimplePresenter();
    }

    @Override
    protected SimplePresenter.SimpleUI getUI() {
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setTitle(getString(R.string.string_staking_orders));
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume because the fragment is added only after sign-in. The
        // null check on the container stops a later resume, or one after recreation with restored
        // fragments, from stacking a second fragment.
        if (UserInfo.isLogin() && getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new StakingOrderHistoryFragment()).commit();
        }
    }
}
