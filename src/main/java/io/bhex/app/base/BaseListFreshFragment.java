package io.bhex.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.bhex.app.R;
import io.bhex.baselib.utils.PixelUtils;

/**
 * List screen base: subclasses must assign adapter; until then the load-more callbacks from the
 * presenter are ignored.
 */
public abstract class BaseListFreshFragment<P extends BaseListFreshPresenter<V>, V extends BaseListFreshPresenter.BaseListFreshUI> extends BaseFragment<P, V> implements BaseListFreshPresenter.BaseListFreshUI, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    protected SmartRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected BaseQuickAdapter adapter;
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied.
        return inflater.inflate(R.layout.base_list_layout, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeRefresh = viewFinder.find(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = viewFinder.find(R.id.recyclerView);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Passing swipeRefresh with attachToRoot false gives the view LayoutParams without adding
        // it. Without this, getLayoutParams() below returns null.
        emptyView = inflater.inflate(R.layout.empty_layout, swipeRefresh,false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        // Fixes the empty view at 200dp, converted to pixels for the current screen density.
        layoutParams.height = PixelUtils.dp2px(200);
        emptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
    }

    @Override
    public void onLoadMoreRequested() {
        getPresenter().loadMore();
    }

    @Override
    public void loadMoreComplete() {
        if (adapter != null) adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFailed() {
        if (adapter != null) adapter.loadMoreFail();
    }

    @Override
    public void loadEnd() {
        if (adapter != null) adapter.loadMoreEnd();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getPresenter().getData(false);
        // Closes the refresh header after 1000 ms whether or not getData has returned.
        refreshlayout.finishRefresh(1000);
    }
}
