/*
 * Pages through option deliveries with a cursor. A refresh sends an empty cursor and replaces the
 * held list. A load-more sends the id of the last item held and appends the new page. After every
 * successful page the whole accumulated list goes to the UI. A page shorter than
 * TradeApi.PAGE_SIZE marks the end.
 */
package io.bhex.app.trade.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.TradeApi;
import io.bhex.sdk.trade.bean.OptionHistoryResponse;

/**
 * Pages of the user's option deliveries; the first page loads when the screen is ready.
 */
public class HistoryOptionDeliveryPresenter extends BasePresenter<HistoryOptionDeliveryPresenter.HistoryOptionDeliveryUI> {

    public interface HistoryOptionDeliveryUI extends BaseListFreshPresenter.BaseListFreshUI {
        void showOptions(List<OptionHistoryResponse.OptionHistoryBean> listDatas);
    }

    /**
     * Kept across requests; the UI is handed this same list object every time.
     */
    private final List<OptionHistoryResponse.OptionHistoryBean> items = new ArrayList<>();

    @Override
    public void onUIReady(BaseCoreActivity activity, HistoryOptionDeliveryUI ui) {
        super.onUIReady(activity, ui);
        getOptionDeliveries(false);
    }

    public void loadMore() {
        getOptionDeliveries(true);
    }

    public void getOptionDeliveries(final boolean isLoadMore) {
        // Example: with three items held, load-more sends the third item's id. With none held,
        // load-more sends "" and so fetches the first page, just as a refresh does.
        String from = isLoadMore && !items.isEmpty() ? items.get(items.size() - 1).id : "";
        OptionApi.RequestDeliveries(from, new SimpleResponseListener<OptionHistoryResponse>() {
            @Override
            public void onSuccess(OptionHistoryResponse response) {
                if (getUI() == null) return;
                // A failed refresh leaves the held list and the UI untouched; only a load-more
                // reports the failure.
                if (!CodeUtils.isSuccess(response, true)) {
                    if (isLoadMore) getUI().loadMoreFailed();
                    return;
                }
                // A null array counts as an empty page, which then marks the end.
                List<OptionHistoryResponse.OptionHistoryBean> page = response.array == null
                        ? new ArrayList<OptionHistoryResponse.OptionHistoryBean>() : response.array;
                if (!isLoadMore) items.clear();
                items.addAll(page);
                getUI().showOptions(items);
                // A full page keeps load-more open even if it was the last one; the next request
                // then returns a short or empty page, and that ends loading.
                if (page.size() < TradeApi.PAGE_SIZE) getUI().loadEnd();
                else getUI().loadMoreComplete();
            }

            @Override
            public void onError(Throwable error) {
                // Network errors on a refresh are silent.
                if (isLoadMore && getUI() != null) getUI().loadMoreFailed();
            }
        });
    }
}
