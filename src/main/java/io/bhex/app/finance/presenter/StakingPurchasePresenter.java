/*
 * Runs the staking purchase flow. getFinanceDetail loads the product and then chains into
 * getAsset, which fetches the free amount of the product's token so the view can show both.
 * purchase submits an amount and, on success, opens a WaitingForPurchaseResultDialog keyed by
 * product and transfer id. The dialog either delivers a result itself or, when its wait finishes,
 * triggers getSubscribeResult. Both result paths apply the same rules: code 53800 shows the
 * waiting-failed toast and reloads the product, an accepted 200 opens the purchase result screen,
 * and a response CodeUtils.isSuccess rejects reloads the product.
 */
package io.bhex.app.finance.presenter;

import android.text.TextUtils;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.app.finance.ui.WaitingForPurchaseResultDialog;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.ProductsBean;
import io.bhex.sdk.finance.bean.StakingPurchaseResponse;
import io.bhex.sdk.finance.bean.StakingPurchaseResultResponse;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

import java.util.List;

public class StakingPurchasePresenter extends BasePresenter<StakingPurchasePresenter.StakingPurchaseUI> {


    /**
     * Logged-out users get no request, so neither the detail nor the asset is shown.
     */
    public void getFinanceDetail(String productId){
        if(!UserInfo.isLogin()){
            return;
        }
        FinanceApi.getStakingProductDetail(productId, new SimpleResponseListener<ProductsBean>() {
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
            public void onSuccess(ProductsBean response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response)){
                    if(response != null){
                        getUI().showFinanceDetail(response);
                        // The asset request needs the product's token id, which is only known once
                        // the detail has arrived, so the two calls are chained.
                        getAsset(response);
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
     * 获取用户资产
     */
    protected void getAsset(final ProductsBean productsBean) {
        // Logged-out users get no asset request and no updateAssettByToken call.
        if(!UserInfo.isLogin()){
            return ;
        }

        AssetApi.RequestTokenIdAsset(productsBean.getTokenId(), new SimpleResponseListener<AssetDataResponse>(){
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
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if(CodeUtils.isSuccess(response,true)){
                    List<AssetDataResponse.ArrayBean> data = response.getArray();
                    // Only the first array entry is used; its free amount becomes the shown value.
                    if(data!=null && data.size() > 0){
                        AssetDataResponse.ArrayBean assetBean = data.get(0);
                        if(assetBean!=null){
                            getUI().updateAssettByToken( productsBean, assetBean.getFree());
                            return;
                        }
                    }
                    // An accepted response without a usable first entry still updates the view,
                    // with an empty string as the asset value.
                    getUI().updateAssettByToken(productsBean, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Also called when the waiting dialog finishes its wait; for a logged-out user no request is
     * sent.
     */
    public void getSubscribeResult(final String productId, final String transferId){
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
                // Code 53800 is checked before CodeUtils.isSuccess, so it gets its own toast and a
                // product reload whatever isSuccess would say about it.
                if(response != null && !TextUtils.isEmpty(response.getCode())
                        && response.getCode().equals("53800")){
                    ToastUtils.showLong(getActivity(), getString(R.string.string_waiting_for_result_failed));
                    getFinanceDetail(productId);
                } else if(CodeUtils.isSuccess(response,true)){
                    // An accepted response whose code is not exactly 200 leaves the user on this
                    // screen with no message.
                    if(response.getCode().equals("200")){
                        IntentUtils.goStakingPurchaseResult(getActivity(), productId, transferId);
                    }
                } else {
                    // Any other rejected response reloads the product detail, which also refreshes
                    // the shown asset through getAsset.
                    getFinanceDetail(productId);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }



    /**
     * No login check; the request carries the product's type, the product id and the amount string
     * as given.
     */
    public void purchase(final ProductsBean financeBean, String amount){
        FinanceApi.stakingPurchase(financeBean.getType(), financeBean.getProductId(), amount,
                new SimpleResponseListener<StakingPurchaseResponse>(){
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
            public void onSuccess(final StakingPurchaseResponse response) {
                super.onSuccess(response);
                // Only an accepted purchase response opens the waiting dialog; the transfer id it
                // carries identifies this purchase in every later result query.
                if(CodeUtils.isSuccess(response,true)){

                    WaitingForPurchaseResultDialog dialog = new WaitingForPurchaseResultDialog(getActivity(),
                            financeBean.getProductId(), response.getTransferId(), new WaitingForPurchaseResultDialog.OnDialogObserver() {
                        @Override
                        public void onWaitingFinished() {
                            // When the dialog reports that its wait has finished, the result is
                            // queried again through getSubscribeResult with the same product and
                            // transfer ids.
                            getSubscribeResult(financeBean.getProductId(), response.getTransferId());
                        }

                        @Override
                        public void onReceiveResult(StakingPurchaseResultResponse resultResponse) {
                            // Applies the same 53800, 200 and reload rules as getSubscribeResult
                            // to a result that the dialog delivered directly.
                            if(resultResponse != null && !TextUtils.isEmpty(resultResponse.getCode())
                                    && resultResponse.getCode().equals("53800")){
                                ToastUtils.showLong(getActivity(), getString(R.string.string_waiting_for_result_failed));
                                getFinanceDetail(financeBean.getProductId());
                            } else if(CodeUtils.isSuccess(resultResponse,true)){
                                if(resultResponse.getCode().equals("200")){
                                    IntentUtils.goStakingPurchaseResult(getActivity(), financeBean.getProductId(), response.getTransferId());
                                }
                            } else {
                                getFinanceDetail(financeBean.getProductId());
                            }
                        }
                    });
                    dialog.ShowDialog();

                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface StakingPurchaseUI extends AppUI{
        void showFinanceDetail(ProductsBean productsBean);

        /**
         * Receives the product together with the free amount of its token, or an empty string when
         * none was returned.
         */
        void updateAssettByToken(ProductsBean productsBean,String assetValue);
    }
}
