/*
 * Fetches the user's accounts when the screen is ready so it can offer them. On request, it asks
 * the server to create a key for the chosen account with the remark, the permission type and the
 * second-step verification the screen collected. Creation runs inside a waiting dialog and reports
 * only a successful reply to the screen; a failed reply leaves the screen as it is.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.CreateApiResultResponse;
import io.bhex.sdk.account.bean.SubAccountBean;
import io.bhex.sdk.account.bean.SubAccountListResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Offers the user's accounts and creates an API key for one after the second-step check.
 */
public class ApiKeyCreatePresenter extends BasePresenter<ApiKeyCreatePresenter.ApiKeyCreateUI> {
    public interface ApiKeyCreateUI extends AppUI {
        void showAccountList(SubAccountListResponse response);

        void createSucceed(CreateApiResultResponse response);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, ApiKeyCreateUI ui) {
        super.onUIReady(activity, ui);
        // The account list is loaded once per UI-ready, and the reply goes to the screen whole,
        // not just its array.
        AccountInfoApi.RequestSubAccountList(new SimpleResponseListener<SubAccountListResponse>() {
            @Override
            public void onSuccess(SubAccountListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null) {
                    getUI().showAccountList(response);
                }
            }
        });
    }

    /** type: 1 may trade, 0 read only. */
    public void createApiKey(SubAccountBean account, String remark, int type, TwoVerifyBean verify) {
        AccountInfoApi.RequestCreateApiKey(account, remark, type, verify, new SimpleResponseListener<CreateApiResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The dialog opens before the request and is closed again in onFinish below.
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(CreateApiResultResponse response) {
                super.onSuccess(response);
                // Only a success code reaches createSucceed; the response goes on whole so the
                // screen can show what the server returned for the new key.
                if (CodeUtils.isSuccess(response, true)) {
                    getUI().createSucceed(response);
                }
            }
        });
    }
}
