/*
 * Loads the repayment schedule of one staking order for the order detail screen.
 * getRepaymentSchedule calls FinanceApi with the product and order ids, keeps a progress dialog up
 * from onBefore to onFinish, and passes the schedule list to updateRepaymentSchedule.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.RepaymentScheduleResponse;

import java.util.List;

public class StakingOrderDetailPresenter extends BasePresenter<StakingOrderDetailPresenter.StakingOrderDetailUI> {

    public void getRepaymentSchedule(String productId, String orderId) {
        FinanceApi.getRepaymentSchedule(productId, orderId, new SimpleResponseListener<RepaymentScheduleResponse>(){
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
                // Only a response accepted by CodeUtils.isSuccess reaches the view; on a failing
                // code or onError, updateRepaymentSchedule is not called.
                if(CodeUtils.isSuccess(response, true)){
                    getUI().updateRepaymentSchedule(response.getSchedules());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface StakingOrderDetailUI extends AppUI{

        void updateRepaymentSchedule(List<RepaymentScheduleResponse.SchedulesBean> schedules);

    }
}
