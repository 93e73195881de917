package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The record a finance purchase or redemption created.
 */
public class FinanceRecordBeanResponse extends BaseResponse {
    private String recordId;

    public String getRecordId() {
        return recordId;
    }
}
