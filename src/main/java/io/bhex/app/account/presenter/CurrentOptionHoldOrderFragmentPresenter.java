/*
 * Loads all of the user's option positions in a single request and hands them to the screen; there
 * are no further pages.
 */
package io.bhex.app.account.presenter;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.trade.OptionApi;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

/**
 * The user's option positions, all in one page.
 */
public class CurrentOptionHoldOrderFragmentPresenter extends BaseListFreshPresenter<CurrentOptionHoldOrderFragmentPresenter.CurrentOptionHoldOrderFragmentUI> {

    public interface CurrentOptionHoldOrderFragmentUI extends BaseListFreshUI {
        void showOrders(List<OptionHoldOrderResponse.OptionHoldOrderBean> currentOrders);
    }

    @Override
    public void getData(boolean isLoadMore) {
        // A load-more has nothing to fetch, so it only marks the list as ended.
        if (isLoadMore) {
            getUI().loadEnd();
            return;
        }
        OptionApi.RequestHoldOrders(new SimpleResponseListener<OptionHoldOrderResponse>() {
            @Override
            public void onSuccess(OptionHoldOrderResponse response) {
                if (getUI() == null || !CodeUtils.isSuccess(response, true)) return;
                // A null array is shown as an empty list, and loadEnd follows every successful
                // load because the one reply holds everything; a failed reply changes nothing on
                // screen.
                getUI().showOrders(response.array == null ? new ArrayList<OptionHoldOrderResponse.OptionHoldOrderBean>() : response.array);
                getUI().loadEnd();
            }
        });
    }
}
