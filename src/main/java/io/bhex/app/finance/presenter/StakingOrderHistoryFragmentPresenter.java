/*
 * Feeds a pull-to-refresh list of historical staking orders using cursor paging. getData(false)
 * clears the cursor and replaces the held list; getData(true) uses the id of the last held order
 * as the cursor and appends the next page. After each successful page, the whole accumulated list
 * goes to showOrders. A page shorter than FinanceApi.STAKING_ORDER_PAGE_SIZE marks the end of the
 * data.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.R;
import io.bhex.app.base.BaseListFreshPresenter;
import io.bhex.app.utils.NetWorkStatus;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

import java.util.ArrayList;
import java.util.List;

public class StakingOrderHistoryFragmentPresenter extends BaseListFreshPresenter<StakingOrderHistoryFragmentPresenter.StakingOrderHistoryOrderUI> {

    /**
     * Orders accumulated across pages; its last element supplies the load-more cursor.
     */
    private List<StakingOrderListResponse.ArrayBean> currentOrders = new ArrayList<>();

    /**
     * Cursor sent to the server: empty for the first page, otherwise the id of the last loaded
     * order.
     */
    private String orderPageId = "";

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
    }

    @Override
    public void getData(final boolean isLoadMore) {
        if(!UserInfo.isLogin()){// not logged in: stop the load-more animation
            if(isLoadMore)
                getUI().loadMoreComplete();
            return;
        }

        if (!NetWorkStatus.isConnected(getActivity())) {// network not connected: show a hint
            ToastUtils.showShort( getActivity(),getResources().getString(R.string.hint_network_not_connect));
            if(isLoadMore)
                getUI().loadMoreFailed();
            return;
        }

        if(isLoadMore){
            // With nothing loaded yet, a load-more keeps whatever cursor value was already stored.
            if(currentOrders != null && !currentOrders.isEmpty()){
                orderPageId = currentOrders.get(currentOrders.size() - 1).getOrderId();
            }
        }else{
            orderPageId = "";
        }

        FinanceApi.getStakingHistoryOrderList(orderPageId, new SimpleResponseListener<StakingOrderListResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // A refresh does not touch the load-more footer in onFinish.
                if(isLoadMore)
                    getUI().loadMoreComplete();
            }

            @Override
            public void onSuccess(StakingOrderListResponse response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response,true)){
                    List<StakingOrderListResponse.ArrayBean> data = response.getArray();
                    if(data!=null){
                        if(isLoadMore){
                            if(data != null)
                                currentOrders.addAll(data);
                        } else {
                            if(data != null){
                                currentOrders.clear();
                                // A refresh swaps in the response list itself as the held list, so
                                // later load-more pages are appended to that list.
                                currentOrders = data;
                            }
                        }
                        getUI().showOrders(currentOrders);
                        //不足一页则没有更多数据
                        if(data.size() < FinanceApi.STAKING_ORDER_PAGE_SIZE) {
                            // For example, with a page size of 20 and 12 orders returned, the list
                            // is marked as ended; exactly 20 orders leaves load-more enabled.
                            getUI().loadEnd();
                        } else {
                            getUI().loadMoreComplete();
                        }
                    }else{// no data returned: complete loading
                        getUI().loadMoreComplete();
                    }
                }else{
                    // A failing code reports load-more failure even for a refresh, while onError
                    // below reports it only for load-more.
                    getUI().loadMoreFailed();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(isLoadMore)
                    getUI().loadMoreFailed();
            }
        });
    }

    public interface StakingOrderHistoryOrderUI extends BaseListFreshUI{
        void showOrders(List<StakingOrderListResponse.ArrayBean> orders);
    }
}
