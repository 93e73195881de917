package io.bhex.sdk.utils;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.Urls;
import io.bhex.sdk.utils.bean.AnnouncementsResponse;

/**
 * Requests for the app's general content.
 */
public class UtilsApi {
    public static void RequestAnnouncements(SimpleResponseListener<AnnouncementsResponse> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_ANNOUNCEMENTS_URL).build(), AnnouncementsResponse.class, listener);
    }
}
