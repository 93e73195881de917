/*
 * Loads one staking product's detail for the product detail screen. getFinanceDetail fetches a
 * ProductsBean by id, shows a progress dialog from onBefore to onFinish, and hands an accepted
 * response to showFinanceDetail.
 */
package io.bhex.app.finance.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.ProductsBean;

public class StakingProductDetailPresenter extends BasePresenter<StakingProductDetailPresenter.StakingProductDetailUI> {


    @Override
    public void onResume() {
        // Adds nothing to the base presenter's resume handling; the detail loads only when
        // getFinanceDetail is called.
        super.onResume();
    }

    public void getFinanceDetail(String id) {
        FinanceApi.getStakingProductDetail(id, new SimpleResponseListener<ProductsBean>(){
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
                // Failing codes and onError leave the view unchanged.
                if(CodeUtils.isSuccess(response,true)){
                    getUI().showFinanceDetail(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    public interface StakingProductDetailUI extends AppUI{

        void showFinanceDetail(ProductsBean productsBean);
    }
}
