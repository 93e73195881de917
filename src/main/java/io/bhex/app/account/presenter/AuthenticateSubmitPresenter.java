/*
 * When the screen is ready, requests the KYC configuration asynchronously and at once hands over
 * the user stored by UserManager, without a fresh user request. The user therefore reaches the
 * screen before the config does. The config arrives later, and only on a success code while the
 * screen still exists.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.KycApi;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.config.bean.KycInfoConfigResponse;

/**
 * Presenter of the level-2 identity check: gives the screen the server's KYC texts and the
 * signed-in user for its two-step gate.
 */
public class AuthenticateSubmitPresenter extends BasePresenter<AuthenticateSubmitPresenter.AuthenticateSubmitUI> {

    public interface AuthenticateSubmitUI extends AppUI {
        void requestUserInfoSuccess(UserInfoBean bean);

        void updateKycConfig(KycInfoConfigResponse response);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, AuthenticateSubmitUI ui) {
        super.onUIReady(activity, ui);
        KycApi.RequestKycConfig(new SimpleResponseListener<KycInfoConfigResponse>() {
            @Override
            public void onSuccess(KycInfoConfigResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, false) && getUI() != null) {
                    getUI().updateKycConfig(response);
                }
            }
        });
        // This runs right after the config request is sent, so the screen must cope with getting
        // the user before updateKycConfig; the stored user is passed as it is.
        getUI().requestUserInfoSuccess(UserManager.getInstance().getUserInfo());
    }
}
