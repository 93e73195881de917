/*
 * Shows one staking order, passed as the serializable "order" intent extra, together with its
 * repayment schedule. initView fills the header fields once. Every onResume and every
 * pull-to-refresh asks the presenter for the schedule, which comes back through
 * updateRepaymentSchedule. That method builds the list adapter on its first call and afterwards
 * only swaps in the new data. Two buttons copy the order id or the product id to the clipboard.
 */
package io.bhex.app.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.finance.adapter.RepaymentScheduleAdapter;
import io.bhex.app.finance.presenter.StakingOrderDetailPresenter;
import io.bhex.app.utils.ActivityCache;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.NumberUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

import java.util.List;

public class StakingOrderDetailActivity extends BaseActivity<StakingOrderDetailPresenter, StakingOrderDetailPresenter.StakingOrderDetailUI> implements
        StakingOrderDetailPresenter.StakingOrderDetailUI, View.OnClickListener, OnRefreshListener {

    private TopBar topBar;
    /**
     * Null when the extra is missing; the header then stays blank, no schedule is requested, and
     * the copy buttons do nothing.
     */
    private StakingOrderListResponse.ArrayBean stakingOrder;
    private SmartRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private View emptyView;
    private RepaymentScheduleAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_staking_order_detail_layout;
    }

    @Override
    protected StakingOrderDetailPresenter createPresenter() {
        return new StakingOrderDetailPresenter();
    }

    @Override
    protected StakingOrderDetailPresenter.StakingOrderDetailUI getUI() {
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
        topBar = viewFinder.find(R.id.topBar);
        setTopbarNight(topBar);
        topBar.setTitleGravity();
        Intent intent = getIntent();
        if (intent != null) {
            stakingOrder = (StakingOrderListResponse.ArrayBean) intent.getSerializableExtra("order");
        }

        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        recyclerView = viewFinder.find(R.id.recyclerView);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against swipeRefresh without attaching it, so it gets layout params that can be
        // resized here; it appears only once the adapter exists.
        emptyView = inflater.inflate(R.layout.empty_layout, swipeRefresh, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        // Fixes the empty placeholder at 200dp so it does not take the whole scroll area.
        layoutParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);

        if (stakingOrder != null) {
            viewFinder.textView(R.id.detail_order_id).setText(stakingOrder.getOrderId());
            viewFinder.textView(R.id.detail_product_id).setText(stakingOrder.getProductId());
            viewFinder.textView(R.id.tv_token).setText(stakingOrder.getTokenName());
            // The pay amount is rounded to 8 decimal places and then trimmed of trailing zeros
            // before display.
            viewFinder.textView(R.id.tv_amount).setText(NumberUtils.subZeroAndDot(NumberUtils.roundFormat(stakingOrder.getPayAmount(), 8)));
            viewFinder.textView(R.id.tv_create_date).setText(DateUtils.getSimpleTimeFormat(stakingOrder.getCreatedAt(), "yyyy/MM/dd HH:mm:ss "));
        }

    }

    @Override
    protected void addEvent() {
        super.addEvent();
        swipeRefresh.setOnRefreshListener(this);
        viewFinder.find(R.id.copy_btn).setOnClickListener(this);
        viewFinder.find(R.id.copy_product_id_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume so a day/night mode change made elsewhere is picked up when the
        // user returns.
        viewFinder.find(R.id.nestedScrollView).setBackgroundResource(CommonUtil.isBlackMode() ?R.color.purchase_result_bg_night: R.color.purchase_result_bg);
        if (stakingOrder != null) {
            getPresenter().getRepaymentSchedule(stakingOrder.getProductId(), stakingOrder.getOrderId());
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (stakingOrder != null) {
            getPresenter().getRepaymentSchedule(stakingOrder.getProductId(), stakingOrder.getOrderId());
        }
        // Closes the refresh spinner after one second whether or not the schedule request has
        // finished.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    public void updateRepaymentSchedule(List<RepaymentScheduleResponse.SchedulesBean> schedules) {
        // The RecyclerView gets its layout manager and adapter only here, so it stays empty until
        // the first schedule response.
        if (adapter == null) {
            adapter = new RepaymentScheduleAdapter(this, schedules);
            adapter.isFirstOnly(false);
            adapter.setEmptyView(emptyView);
            // The schedule comes in one response, so paging is turned off.
            adapter.setEnableLoadMore(false);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            // Replaces the whole list, so each response must carry the full schedule.
            adapter.setNewData(schedules);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy_btn:
                if (stakingOrder != null) {
                    CommonUtil.copyText(this, stakingOrder.getOrderId());
                }
                break;
            case R.id.copy_product_id_btn:
                if (stakingOrder != null) {
                    CommonUtil.copyText(this, stakingOrder.getProductId());
                }
                break;
        }
    }
}
