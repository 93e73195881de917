package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * One finance record: type 0 purchase, 1 redemption, 2 profit; status 1 done (3 failed purchase).
 * Times are epoch millis; serverTime is when the server answered.
 */
public class RecordBeanResponse extends BaseResponse {
    private int type;
    private int status;
    private String token;
    private String amount;
    private String createdAt;
    private String updatedAt;
    private String statisticsTime;
    private String serverTime;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStatisticsTime() {
        return statisticsTime;
    }

    public String getServerTime() {
        return serverTime;
    }
}
