/*
 * Loads a finance product for the purchase screen and then, chained from that result, the user's
 * balance of the product's token; it also sends the purchase. getFinanceDetail does nothing when
 * no one is signed in. After a successful detail it hands the UI the product and the user's
 * remaining limit, and only then asks for the asset, so the balance belongs to the product just
 * shown. purchase shows a progress dialog during the call, and on a success that carries a record
 * id it opens the finance result screen with that id and the product's seven-year rate.
 */
package io.bhex.app.finance.presenter;

import android.text.TextUtils;

import io.bhex.app.base.AppUI;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.finance.FinanceApi;
import io.bhex.sdk.finance.bean.FinanceAssetDetailResponse;
import io.bhex.sdk.finance.bean.FinanceBean;
import io.bhex.sdk.finance.bean.FinanceRecordBeanResponse;
import io.bhex.sdk.trade.AssetApi;
import io.bhex.sdk.trade.bean.AssetDataResponse;

/**
 * Presenter for buying a finance product: the product with the user's remaining limit, the
 * balance of its token, and the purchase, which opens the record of the result.
 */
public class FinancePurchasePresenter extends BasePresenter<FinancePurchasePresenter.FinancePurchaseUI> {

    public void getFinanceDetail(String productId) {
        if (!UserInfo.isLogin()) {
            return;
        }
        FinanceApi.financeAssetDetail(productId, new SimpleResponseListener<FinanceAssetDetailResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The dialog opened here is closed in onFinish, which pairs the two for this
                // request.
                getUI().showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(FinanceAssetDetailResponse response) {
                super.onSuccess(response);
                // A success without a product is ignored: the UI keeps what it showed, and no
                // asset request follows.
                if (CodeUtils.isSuccess(response, true) && response.getProduct() != null) {
                    getUI().showFinanceDetail(response.getProduct(), response.getUserLastLimit());
                    getAsset(response.getProduct().getToken());
                }
            }
        });
    }

    private void getAsset(final String token) {
        AssetApi.RequestTokenIdAsset(token, new SimpleResponseListener<AssetDataResponse>() {
            @Override
            public void onSuccess(AssetDataResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    // The free balance of the first returned entry is used; an empty or missing
                    // list passes an empty string instead.
                    boolean has = response.getArray() != null && !response.getArray().isEmpty();
                    getUI().updateAssettByToken(token, has ? response.getArray().get(0).getFree() : "");
                }
            }
        });
    }

    public void purchase(final FinanceBean financeBean, String amount) {
        FinanceApi.financePurchase(financeBean.getId(), amount, new SimpleResponseListener<FinanceRecordBeanResponse>() {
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
            public void onSuccess(FinanceRecordBeanResponse response) {
                super.onSuccess(response);
                // A success with an empty record id opens nothing, because the result screen needs
                // that id to load the record.
                if (CodeUtils.isSuccess(response, true) && !TextUtils.isEmpty(response.getRecordId())) {
                    IntentUtils.goFinanceResult(getActivity(), false, financeBean.getSevenYearRate(), response.getRecordId());
                }
            }
        });
    }

    public interface FinancePurchaseUI extends AppUI {
        void showFinanceDetail(FinanceBean financeBean, String userLastLimit);

        void updateAssettByToken(String tokenId, String free);
    }
}
