/*
 * Staking product detail read by FinanceApi.getStakingProductDetail. Lot figures, the APR and the
 * dates stay strings as sent, while type, timeLimit and status are ints. The amount a purchase
 * pays is lots times perLotAmount.
 */
package io.bhex.sdk.finance.bean;

import io.bhex.baselib.network.response.BaseResponse;

/**
 * A staking product, sold in lots. Dates are epoch millis; status 0 not started, 1 on sale,
 * 2 subscription ended, 3 sold out, 4 earning interest, 5 ended.
 */
public class ProductsBean extends BaseResponse {
    private String productId;
    private String productName;
    private String productDetails;
    private int type;
    private String tokenId;
    private String tokenName;
    /**
     * The price of one lot. For example, with perLotAmount "100", buying 3 lots means passing
     * amount "300" to stakingPurchase.
     */
    private String perLotAmount;
    private String upLimitLots;
    /**
     * Compared with upLimitLots, this gives what is left to sell. For example, with 1000 up-limit
     * lots and 400 sold, 600 remain.
     */
    private String soldLots;
    private int timeLimit;
    private String referenceApr;
    private String subscribeStartDate;
    private String subscribeEndDate;
    private String interestStartDate;
    private String productEndDate;
    private int status;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDetails() {
        return productDetails;
    }

    public int getType() {
        return type;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenName() {
        return tokenName;
    }

    public String getPerLotAmount() {
        return perLotAmount;
    }

    public String getUpLimitLots() {
        return upLimitLots;
    }

    public String getSoldLots() {
        return soldLots;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public String getReferenceApr() {
        return referenceApr;
    }

    public String getSubscribeStartDate() {
        return subscribeStartDate;
    }

    public String getSubscribeEndDate() {
        return subscribeEndDate;
    }

    public String getInterestStartDate() {
        return interestStartDate;
    }

    public String getProductEndDate() {
        return productEndDate;
    }

    public int getStatus() {
        return status;
    }
}
