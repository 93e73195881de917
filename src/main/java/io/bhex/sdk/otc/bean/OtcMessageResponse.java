package io.bhex.sdk.otc.bean;

import java.util.List;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The chat of one OTC order, oldest first.
 */
public class OtcMessageResponse extends BaseResponse {
    private List<MessageBean> array;

    public List<MessageBean> getArray() {
        return array;
    }

    /**
     * One message. msgType 0 system (its text chosen by msgCode), 1 text, 2 image, 102 payment
     * proof image; for images the message is the picture's path on the OTC server.
     */
    public static class MessageBean {
        private String accountId;
        private int msgType;
        private int msgCode;
        private String message;
        private long createDate;

        public String getAccountId() {
            return accountId;
        }

        public int getMsgType() {
            return msgType;
        }

        public int getMsgCode() {
            return msgCode;
        }

        public String getMessage() {
            return message;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
