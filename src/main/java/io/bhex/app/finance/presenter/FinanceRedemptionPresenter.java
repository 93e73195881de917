/*
 * Backs the finance redemption screen with two independent asynchronous requests through
 * FinanceApi. getAsset fetches the asset detail of one product and passes it to the view's
 * showAsset. redeem submits an amount against a FinanceBean; when the response carries a record
 * id, it shows a success toast and opens the finance result screen. Results reach the view only
 * through the FinanceRedemptionUI returned by getUI().
 */
package io.bhex.app.finance.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;

public class FinanceRedemptionPresenter extends BasePresenter<FinanceRedemptionPresenter.FinanceRedemptionUI> {

    /**
     * 获取资产详情并交给界面显示
     * @param productId
     */
    public void getAsset(String productId){
        // Logged-out users get no request and no callback, so showAsset is never called for them.
        if(!UserInfo.isLogin()){
            return;
        }
        FinanceApi.financeAssetDetail(productId, new SimpleResponseListener<FinanceAssetDetailResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FinanceAssetDetailResponse response) {
                super.onSuccess(response);
                // Only a response that CodeUtils.isSuccess accepts reaches the view; error codes
                // and onError end without any UI change here.
                if(CodeUtils.isSuccess(response)){
                    getUI().showAsset(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 赎回
     * @param financeBean
     * @param amount
     */
    public void redeem(final FinanceBean financeBean, String amount){
        // Unlike getAsset there is no login check; the request is sent with the bean's id and the
        // amount string as given.
        FinanceApi.financeRedeem(financeBean.getId(), amount, new SimpleResponseListener<FinanceRecordBeanResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The progress dialog opened here is closed again in onFinish.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(FinanceRecordBeanResponse response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response,true)){
                    String recordId = response.getRecordId();
                    // A success code alone is not enough: an empty or null record id shows the
                    // data-exception toast and does not navigate.
                    if(!TextUtils.isEmpty(recordId)){
                        ToastUtils.showShort(getActivity(), getString(R.string.string_finance_redeem_success));
                        // The result screen gets false as its flag, the seven-year rate from the
                        // bean passed in, and the record id from the response.
                        IntentUtils.goFinanceResult(getActivity(), false,
                                financeBean.getSevenYearRate(), response.getRecordId());
                    } else {
                        ToastUtils.showShort(getActivity(), getString(R.string.string_data_exception));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface FinanceRedemptionUI extends AppUI{

        void showAsset(FinanceAssetDetailResponse response);
    }
}
