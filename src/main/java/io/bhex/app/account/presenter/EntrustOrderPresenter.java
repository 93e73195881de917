/*
 * Pages through the user's spot orders, open or finished as chosen at construction, under a filter
 * of base token, quote token, side and price mode. Each page is requested with the id of the last
 * held order as cursor and appended to one accumulated list, which a refresh clears first.
 * Changing the filter, cancelling one order and cancelling all orders each reload from the first
 * page.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.app.event.OrderFilterEvent;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderBean;
import io.bhex.sdk.trade.bean.OrderListResponse;

/**
 * Pages of the user's open (or finished) spot orders under the list's filter; cancels open ones.
 */
public class EntrustOrderPresenter extends BaseListFreshPresenter<EntrustOrderPresenter.EntrustOrderUI> {

    public interface EntrustOrderUI extends BaseListFreshUI {
        void showOrders(List<OrderBean> orders);
    }

    /**
     * Fixed per instance: true asks for open orders, false for finished ones.
     */
    private final boolean open;
    /**
     * Starts with the defaults of OrderFilterEvent and changes only through setFilter.
     */
    private final OrderFilterEvent filter = new OrderFilterEvent();
    private final List<OrderBean> orders = new ArrayList<>();

    public EntrustOrderPresenter(boolean open) {
        this.open = open;
    }

    /** Keeps a copy of the filter and reloads the first page with it. */
    public void setFilter(OrderFilterEvent event) {
        // The fields are copied rather than the event kept, so later changes to the passed event
        // do not alter the filter until setFilter runs again.
        filter.baseToken = event.baseToken;
        filter.quoteToken = event.quoteToken;
        filter.side = event.side;
        filter.priceMode = event.priceMode;
        getData(false);
    }

    @Override
    public void getData(final boolean isLoadMore) {
        // The cursor is the id of the last held order; an empty cursor asks for the first page,
        // including a load-more while the list is empty.
        String from = isLoadMore && !orders.isEmpty() ? orders.get(orders.size() - 1).getOrderId() : "";
        TradeApi.RequestOrders(open, filter.baseToken, filter.quoteToken, filter.side, filter.priceMode, from,
                new SimpleResponseListener<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse response) {
                        if (getUI() == null) return;
                        if (!CodeUtils.isSuccess(response, true)) {
                            if (isLoadMore) getUI().loadMoreFailed();
                            return;
                        }
                        // A null array counts as an empty page, which is short and so ends paging.
                        List<OrderBean> page = response.getArray() == null ? new ArrayList<OrderBean>() : response.getArray();
                        if (!isLoadMore) orders.clear();
                        orders.addAll(page);
                        getUI().showOrders(orders);
                        // A full page of PAGE_SIZE leaves load-more open; anything shorter,
                        // including zero items, calls loadEnd.
                        if (page.size() < TradeApi.PAGE_SIZE) getUI().loadEnd();
                        else getUI().loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Only a failed load-more is reported; a failed refresh leaves the shown
                        // rows as they were.
                        if (isLoadMore && getUI() != null) getUI().loadMoreFailed();
                    }
                });
    }

    public void cancelOrder(String orderId) {
        TradeApi.cancelOrder(orderId, new SimpleResponseListener<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                if (CodeUtils.isSuccess(response, true) && getUI() != null) getData(false);
            }
        });
    }

    public void cancelAllOrders() {
        TradeApi.cancelAllOrders(new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onSuccess(ResultResponse response) {
                // The cancel-all request takes no filter, but the reload that follows uses the
                // current one.
                if (CodeUtils.isSuccess(response, true) && getUI() != null) getData(false);
            }
        });
    }
}
