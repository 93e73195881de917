package io.bhex.sdk.finance.bean;

import java.io.Serializable;

/**
 * A flexible finance product: amounts must be multiples of tradeScale; userLimit caps a user's
 * holding and dailyLastLimit is what is left of today's quota.
 */
public class FinanceBean implements Serializable {
    private String id;
    private String token;
    private String tradeScale;
    private String tradeMinAmount;
    private String userLimit;
    private String dailyLastLimit;
    private String redeemMinAmount;
    private String sevenYearRate;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTradeScale() {
        return tradeScale;
    }

    public String getTradeMinAmount() {
        return tradeMinAmount;
    }

    public String getUserLimit() {
        return userLimit;
    }

    public String getDailyLastLimit() {
        return dailyLastLimit;
    }

    public String getRedeemMinAmount() {
        return redeemMinAmount;
    }

    public String getSevenYearRate() {
        return sevenYearRate;
    }
}
