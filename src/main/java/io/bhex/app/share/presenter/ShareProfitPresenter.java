/*
 * Once the screen is ready, starts two independent requests: the share config, and the invite info
 * only when a user is logged in. Either response can come first. Each result reaches the UI only
 * when the response counts as a success and the UI is still present and alive. A result that
 * arrives after the screen has gone is dropped.
 */
package io.bhex.app.share.presenter;

import io.bhex.app.base.AppUI;
import io.bhex.app.utils.ShareConfigUtils;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.ShareConfigBean;
import io.bhex.sdk.invite.InviteApi;
import io.bhex.sdk.invite.bean.InviteResponse;

/**
 * Loads the share config (kept for next time) and, for a signed-in user, the invitation whose
 * URL the cards' QR code carries.
 */
public class ShareProfitPresenter extends BasePresenter<ShareProfitPresenter.ShareProfitUI> {

    public interface ShareProfitUI extends AppUI {
        void showShareInfo(InviteResponse inviteInfo);

        void setShareConfig(ShareConfigBean shareConfig);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, ShareProfitUI ui) {
        super.onUIReady(activity, ui);
        ConfigApi.RequestShareConfig(new SimpleResponseListener<ShareConfigBean>() {
            @Override
            public void onSuccess(ShareConfigBean response) {
                // A failed response saves nothing, so any config stored earlier stays as it was.
                if (CodeUtils.isSuccess(response) && getUI() != null && getUI().isAlive()) {
                    ShareConfigUtils.saveShareConfig(response);
                    getUI().setShareConfig(response);
                }
            }
        });
        // Logged-out users get no invite request, so showShareInfo is never called for them.
        if (UserInfo.isLogin()) {
            InviteApi.RequestInviteInfo(new SimpleResponseListener<InviteResponse>() {
                @Override
                public void onSuccess(InviteResponse response) {
                    if (CodeUtils.isSuccess(response) && getUI() != null && getUI().isAlive()) {
                        getUI().showShareInfo(response);
                    }
                }
            });
        }
    }
}
