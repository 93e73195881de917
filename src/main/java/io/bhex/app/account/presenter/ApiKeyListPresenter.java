/*
 * Loads the user's API keys on demand and changes them by deleting one or switching its status,
 * each change carrying the second-step verification. Both changes share one listener that shows a
 * waiting dialog, toasts on success and reloads the list. After a successful change, the screen
 * therefore redraws from a fresh server list instead of patching its own rows. getUserInfo runs
 * separately and only rewrites the stored user.
 */
package io.bhex.app.account.presenter;

import io.bhex.app.R;
import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.bean.ApiKeyListResponse;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.trade.bean.TwoVerifyBean;

/**
 * Lists the user's API keys and deletes, enables or disables one after the second-step check.
 */
public class ApiKeyListPresenter extends BasePresenter<ApiKeyListPresenter.ApiKeyListUI> {
    public interface ApiKeyListUI extends AppUI {
        void updateApiKeyList(ApiKeyListResponse response);
    }

    /** Refreshes the kept user, whose bindings the 2FA gate reads. */
    public void getUserInfo() {
        // Skipped when the screen is gone; if the reply comes after the screen leaves, the stored
        // user is still written on success.
        if (getUI() == null) return;
        AccountInfoApi.RequestUserInfo(new SimpleResponseListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, false)) {
                    UserManager.getInstance().saveUserInfo(response);
                }
            }
        });
    }

    public void getApiKeyList() {
        // The screen is checked before the call and again in the reply, since it may close while
        // the request is in flight.
        if (getUI() == null) return;
        AccountInfoApi.RequestApiKeyList(new SimpleResponseListener<ApiKeyListResponse>() {
            @Override
            public void onSuccess(ApiKeyListResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true) && getUI() != null) {
                    getUI().updateApiKeyList(response);
                }
            }
        });
    }

    public void deleteApiKey(ApiKeyListResponse.ArrayBean apiKey, TwoVerifyBean verify) {
        AccountInfoApi.RequestDeleteApiKey(apiKey.getId(), verify, changeListener());
    }

    public void updateApiKeyStatus(ApiKeyListResponse.ArrayBean apiKey, int status, TwoVerifyBean verify) {
        AccountInfoApi.RequestApiKeyStatus(apiKey.getId(), status, verify, changeListener());
    }

    /**
     * A new listener is made per call, and delete and status share it, so both show the same
     * dialog and success text. A success reloads the whole list through getApiKeyList.
     */
    private SimpleResponseListener<ResultResponse> changeListener() {
        return new SimpleResponseListener<ResultResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                getUI().showProgressDialog("", getString(R.string.string_loading_hint_text));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResultResponse response) {
                super.onSuccess(response);
                if (CodeUtils.isSuccess(response, true)) {
                    ToastUtils.showShort(getActivity(), getString(R.string.string_set_success));
                    // The reload replaces any local edit; getApiKeyList returns early if the
                    // screen is gone by then.
                    getApiKeyList();
                }
            }
        };
    }
}
