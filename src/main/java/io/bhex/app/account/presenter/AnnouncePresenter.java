/*
 * Requests the announcement list once, as soon as the screen reports it is ready, and hands the
 * array from a successful reply to the screen. A failed reply, or a screen that is already gone,
 * shows nothing.
 */
package io.bhex.app.account.presenter;

import java.util.List;

import io.bhex.app.base.AppUI;
import io.bhex.baselib.mvp.BaseCoreActivity;
import io.bhex.baselib.mvp.BasePresenter;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

/**
 * Loads the exchange's announcements.
 */
public class AnnouncePresenter extends BasePresenter<AnnouncePresenter.AnnounceUI> {
    public interface AnnounceUI extends AppUI {
        void showAnnouncements(List<AnnouncementsResponse.AnnounceBean> announceList);
    }

    @Override
    public void onUIReady(BaseCoreActivity activity, AnnounceUI ui) {
        super.onUIReady(activity, ui);
        UtilsApi.RequestAnnouncements(new SimpleResponseListener<AnnouncementsResponse>() {
            @Override
            public void onSuccess(AnnouncementsResponse response) {
                super.onSuccess(response);
                // The screen is checked here because the reply arrives asynchronously and the
                // screen may have been destroyed while the request was in flight.
                if (CodeUtils.isSuccess(response, true) && getUI() != null) {
                    getUI().showAnnouncements(response.getArray());
                }
            }
        });
    }
}
