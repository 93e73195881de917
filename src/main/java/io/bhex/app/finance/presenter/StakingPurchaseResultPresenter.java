/*
 * Loads what the purchase result screen shows. getSubscribeResult fetches the outcome of one
 * staking purchase by product and transfer id. When the response is accepted with code 200, it
 * shows the result and then requests the repayment schedule for the order id carried in that
 * response. getRepaymentSchedule passes the schedule list to updateRepaymentSchedule.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;
import io.bhex.sdk.finance.bean.StakingPurchaseResultResponse;

import java.util.List;

public class StakingPurchaseResultPresenter extends BasePresenter<StakingPurchaseResultPresenter.StakingPurchaseResultUI> {


    public void getSubscribeResult(final String productId, final String transferId){
        // Logged-out users get no request, so neither the result nor the schedule is loaded.
        if(!UserInfo.isLogin()){
            return;
        }

        FinanceApi.getSubscribeResult(productId, transferId, new SimpleResponseListener<StakingPurchaseResultResponse>(){
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(StakingPurchaseResultResponse response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response)){
                    if(response != null){
                        // Any accepted code other than 200 shows nothing and skips the schedule
                        // request.
                        if(response.getCode().equals("200")){
                            getUI().showPurchaseResult(response);
                            // The order id comes only from this response, so the schedule request
                            // has to follow it rather than run in parallel.
                            getRepaymentSchedule(response.getOrderId(), productId);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Takes the order id first and the product id second, the reverse of the FinanceApi call it
     * makes, so callers must pass them in this order.
     */
    public void getRepaymentSchedule(String orderId, String productId){
        FinanceApi.getRepaymentSchedule(productId, orderId, new SimpleResponseListener<RepaymentScheduleResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(RepaymentScheduleResponse response) {
                super.onSuccess(response);
                // Failing codes and onError leave the schedule unchanged.
                if(CodeUtils.isSuccess(response,true)){
                    getUI().updateRepaymentSchedule(response.getSchedules());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface StakingPurchaseResultUI extends AppUI{

        void updateRepaymentSchedule(List<RepaymentScheduleResponse.SchedulesBean> schedules);

        void showPurchaseResult(StakingPurchaseResultResponse response);
    }
}
