package io.bhex.sdk.utils.bean;

import io.bhex.baselib.network.response.BaseResponse;

import java.util.List;

/**
 * The exchange's announcements, newest first.
 */
public class AnnouncementsResponse extends BaseResponse {
    private List<AnnounceBean> array;

    public List<AnnounceBean> getArray() {
        return array;
    }

    /**
     * One announcement. publishTime: ms since the epoch, as text; a direct one opens directUrl.
     */
    public static class AnnounceBean {
        private String title;
        private String publishTime;
        private boolean isDirect;
        private String directUrl;

        public String getTitle() {
            return title;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public boolean isIsDirect() {
            return isDirect;
        }

        public String getDirectUrl() {
            return directUrl;
        }
    }
}
