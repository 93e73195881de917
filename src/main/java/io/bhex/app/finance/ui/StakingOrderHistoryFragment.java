/*
 * Shows a paged list of past staking orders. The base fragment supplies the RecyclerView, the
 * adapter field and the empty view, and this fragment acts as the load-more and refresh listener.
 * The presenter delivers each page through showOrders.
 */
package io.bhex.app.finance.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.base.BaseListFreshFragment;
import io.bhex.app.finance.adapter.StakingOrderListAdapter;
import io.bhex.app.finance.presenter.StakingOrderHistoryFragmentPresenter;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

import java.util.List;

public class StakingOrderHistoryFragment extends BaseListFreshFragment<StakingOrderHistoryFragmentPresenter, StakingOrderHistoryFragmentPresenter.StakingOrderHistoryOrderUI> implements
        StakingOrderHistoryFragmentPresenter.StakingOrderHistoryOrderUI, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    @Override
    protected StakingOrderHistoryFragmentPresenter.StakingOrderHistoryOrderUI getUI() {
        return this;
    }

    @Override
    protected StakingOrderHistoryFragmentPresenter createPresenter() {
        return new StakingOrderHistoryFragmentPresenter();
    }


    /**
     * The first call builds the adapter with load-more enabled. Later calls replace the whole data
     * set through setNewData, so each call must carry every order that should be shown.
     */
    @Override
    public void showOrders(List<StakingOrderListResponse.ArrayBean> currentOrders) {
        if (adapter == null) {
            adapter = new StakingOrderListAdapter(getActivity(), currentOrders);
            adapter.isFirstOnly(false);
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.setEnableLoadMore(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(currentOrders);
        }
    }

}
