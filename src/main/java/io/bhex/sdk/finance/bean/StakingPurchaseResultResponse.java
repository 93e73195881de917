package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * The outcome of a staking purchase: code "200" with the order, or a refusal (53800 failed).
 */
public class StakingPurchaseResultResponse extends BaseResponse {
    private String orderId;
    private String productName;
    private String tokenName;
    private String lots;
    private String payAmount;

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getLots() {
        return lots;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
