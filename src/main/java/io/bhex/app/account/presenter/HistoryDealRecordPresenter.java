/*
 * Pages through the user's spot deals, using the trade id of the last held deal as the cursor and
 * appending each page to one accumulated list, which a refresh clears first. A page shorter than
 * TradeApi.PAGE_SIZE ends paging, and only a failed load-more is reported to the screen.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OrderDealBean;
import io.bhex.sdk.trade.bean.OrderDealListResponse;

/**
 * Pages of the user's spot deals.
 */
public class HistoryDealRecordPresenter extends BaseListFreshPresenter<HistoryDealRecordPresenter.HistoryDealRecordUI> {

    public interface HistoryDealRecordUI extends BaseListFreshUI {
        void showDeals(List<OrderDealBean> deals);
    }

    private final List<OrderDealBean> deals = new ArrayList<>();

    @Override
    public void getData(final boolean isLoadMore) {
        // The cursor is a trade id, not an order id; an empty cursor asks for the first page.
        String from = isLoadMore && !deals.isEmpty() ? deals.get(deals.size() - 1).getTradeId() : "";
        TradeApi.RequestDeals(from, new SimpleResponseListener<OrderDealListResponse>() {
            @Override
            public void onSuccess(OrderDealListResponse response) {
                if (getUI() == null) return;
                if (!CodeUtils.isSuccess(response, true)) {
                    if (isLoadMore) getUI().loadMoreFailed();
                    return;
                }
                // A null array becomes an empty page, which counts as short and ends paging.
                List<OrderDealBean> page = response.getArray() == null ? new ArrayList<OrderDealBean>() : response.getArray();
                if (!isLoadMore) deals.clear();
                deals.addAll(page);
                getUI().showDeals(deals);
                if (page.size() < TradeApi.PAGE_SIZE) getUI().loadEnd();
                else getUI().loadMoreComplete();
            }

            @Override
            public void onError(Throwable error) {
                // A failed refresh is not reported, so the earlier deals stay on screen.
                if (isLoadMore && getUI() != null) getUI().loadMoreFailed();
            }
        });
    }
}
