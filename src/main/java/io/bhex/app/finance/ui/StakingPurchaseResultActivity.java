/*
 * Requires sign-in, joins ActivityCache's finance list while alive, and loads the purchase result
 * once from its productId and transferId extras. The presenter calls back in two places:
 * showPurchaseResult fills the status, product name, paid amount with token, and order id, and
 * updateRepaymentSchedule puts a new RepaymentScheduleAdapter on the list laid out linearly in
 * initView.
 */
package io.bhex.app.finance.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.adapter.RepaymentScheduleAdapter;
import io.bhex.app.finance.presenter.StakingPurchaseResultPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;
import io.bhex.sdk.finance.bean.StakingPurchaseResultResponse;

import java.util.List;

/**
 * The result of a staking purchase ("productId" and "transferId" extras, see
 * IntentUtils.goStakingPurchaseResult) and the repayment schedule of the order it made.
 */
public class StakingPurchaseResultActivity extends BaseActivity<StakingPurchaseResultPresenter, StakingPurchaseResultPresenter.StakingPurchaseResultUI>
        implements StakingPurchaseResultPresenter.StakingPurchaseResultUI {

    private RecyclerView recyclerView;
    /**
     * Set before the first request, so later resumes never ask again and the result stays as first
     * loaded.
     */
    private boolean loaded;

    @Override
    protected int getContentView() {
        return R.layout.activity_staking_purchase_result_layout;
    }

    @Override
    protected StakingPurchaseResultPresenter createPresenter() {
        return new StakingPurchaseResultPresenter();
    }

    @Override
    protected StakingPurchaseResultPresenter.StakingPurchaseResultUI getUI() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCache.getInstance().addFinanceActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCache.getInstance().removeFinanceActivity(this);
    }

    @Override
    protected void initView() {
        super.initView();
        TopBar topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setTitle(getString(R.string.string_finance_purchase_result));
        recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request waits for a resume in which the presenter already has its UI, so the
        // callbacks have a screen to reach. Until then loaded stays false, and the next resume
        // tries again.
        if (!loaded && getPresenter().getUI() != null) {
            loaded = true;
            getPresenter().getSubscribeResult(getIntent().getStringExtra("productId"), getIntent().getStringExtra("transferId"));
        }
    }

    @Override
    public void showPurchaseResult(StakingPurchaseResultResponse response) {
        // The status text is always the success string; nothing here reads a status from the
        // response.
        viewFinder.textView(R.id.status).setText(getString(R.string.string_finance_purchase_success));
        viewFinder.textView(R.id.result_product_name).setText(response.getProductName());
        viewFinder.textView(R.id.result_amount).setText(NumberUtils.subZeroAndDot(response.getPayAmount()) + " " + response.getTokenName());
        viewFinder.textView(R.id.result_order_id).setText(response.getOrderId());
    }

    @Override
    public void updateRepaymentSchedule(List<RepaymentScheduleResponse.SchedulesBean> schedules) {
        // Each call sets a fresh adapter, which replaces the whole list rather than updating rows.
        recyclerView.setAdapter(new RepaymentScheduleAdapter(this, schedules));
    }
}
