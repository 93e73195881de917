/*
 * Keeps an accumulated list of the user's open option orders and extends it page by page, using
 * the id of the last held order as the cursor for the next request. A refresh clears the list
 * before adding the first page, and a page shorter than TradeApi.PAGE_SIZE tells the list there is
 * nothing more. Cancelling an order reloads from the first page instead of removing the row
 * locally.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * Pages of the user's open option orders; cancels one.
 */
public class CurrentOptionEntrustOrderFragmentPresenter extends BaseListFreshPresenter<CurrentOptionEntrustOrderFragmentPresenter.CurrentOptionEntrustOrderFragmentUI> {

    public interface CurrentOptionEntrustOrderFragmentUI extends BaseListFreshUI {
        void showOrders(List<OrderBean> currentOrders);
    }

    /**
     * Holds every page loaded since the last refresh, in reply order; its last element supplies
     * the next cursor.
     */
    private final List<OrderBean> orders = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        // An empty cursor asks for the first page; it is also used for a load-more while nothing
        // is held yet.
        String from = isLoadMore && !orders.isEmpty() ? orders.get(orders.size() - 1).getOrderId() : "";
        OptionApi.RequestOpenOrders(from, new SimpleResponseListener<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse response) {
                if (getUI() == null) return;
                if (!CodeUtils.isSuccess(response, true)) {
                    if (isLoadMore) getUI().loadMoreFailed();
                    return;
                }
                // A missing array counts as an empty page, so it ends paging instead of failing on
                // null.
                List<OrderBean> page = response.getArray() == null ? new ArrayList<OrderBean>() : response.getArray();
                if (!isLoadMore) orders.clear();
                orders.addAll(page);
                // The presenter's own accumulated list is passed, not a copy.
                getUI().showOrders(orders);
                // A full page of PAGE_SIZE orders leaves paging open, while PAGE_SIZE − 1 items or
                // zero items call loadEnd.
                if (page.size() < TradeApi.PAGE_SIZE) getUI().loadEnd();
                else getUI().loadMoreComplete();
            }

            @Override
            public void onError(Throwable error) {
                // Only a failed load-more is reported; a failed refresh keeps the current rows
                // without telling the screen.
                if (isLoadMore && getUI() != null) getUI().loadMoreFailed();
            }
        });
    }

    /** Cancels the order (with the waiting dialog when showLoading), then reloads the first page. */
    public void cancelOrder(String orderId, final boolean showLoading) {
        OptionApi.cancelOrder(orderId, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onBefore() {
                if (showLoading && getUI() != null) getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                if (showLoading && getUI() != null) getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OrderBean response) {
                // Success reloads the first page, which also resets the cursor.
                if (CodeUtils.isSuccess(response, true) && getUI() != null) getData(false);
            }
        });
    }
}
