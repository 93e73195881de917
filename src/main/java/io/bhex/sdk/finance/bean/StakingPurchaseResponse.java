package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * A staking purchase accepted for settlement; its outcome is asked for by transferId.
 */
public class StakingPurchaseResponse extends BaseResponse {
    private String transferId;

    public String getTransferId() {
        return transferId;
    }
}
