package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * A finance product with the user's holding and what the user may still buy of it.
 */
public class FinanceAssetDetailResponse extends BaseResponse {
    private FinanceBean product;
    private WalletBean wallet;
    private String userLastLimit;

    public FinanceBean getProduct() {
        return product;
    }

    public WalletBean getWallet() {
        return wallet;
    }

    public String getUserLastLimit() {
        return userLastLimit;
    }
}
