package io.bhex.sdk.trade.bean;

import io.bhex.sdk.quote.bean.RiskLimitBean;

import java.util.List;

/**
 * Order settings of one futures symbol.
 */
public class FuturesCreateOrderConfig {
    private List<RiskLimitBean> riskLimit;

    public List<RiskLimitBean> getRiskLimit() {
        return riskLimit;
    }
}
