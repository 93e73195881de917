package io.bhex.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.quote.bean.RiskLimitBean;
import io.bhex.sdk.trade.futures.bean.FuturesPositionOrder;

/**
 * Futures formulas of linear contracts (margin in the quote token).
 */
public class FuturesCalculationFormula {
    /**
     * Estimated liquidation price of the position once its margin changes by marginChange (negative
     * when margin is taken out): the price at which margin plus unrealised profit equals the
     * maintenance margin. With Q = total * contract multiplier, M the new margin and m the
     * maintenance rate: long (avgPrice * Q - M) / (Q * (1 - m)), short (avgPrice * Q + M) / (Q * (1 + m)).
     * Rounded to the symbol's price precision, never below 0; "" when the data is missing.
     */
    public static String calForceClosePrice(String marginChange, FuturesPositionOrder position, RiskLimitBean riskLimit) {
        CoinPairBean symbol = AppConfigManager.GetInstance().getSymbolInfoById(position.getSymbolId());
        if (symbol == null || symbol.baseTokenFutures == null) {
            return "";
        }
        try {
            BigDecimal q = new BigDecimal(position.getTotal()).multiply(new BigDecimal(symbol.baseTokenFutures.getContractMultiplier()));
            BigDecimal margin = new BigDecimal(position.getMargin()).add(new BigDecimal(marginChange));
            BigDecimal value = new BigDecimal(position.getAvgPrice()).multiply(q);
            BigDecimal rate = new BigDecimal(riskLimit.getMaintainMargin());
            boolean isLong = "1".equals(position.getIsLong());
            BigDecimal price = isLong
                    ? value.subtract(margin).divide(q.multiply(BigDecimal.ONE.subtract(rate)), 12, RoundingMode.HALF_UP)
                    : value.add(margin).divide(q.multiply(BigDecimal.ONE.add(rate)), 12, RoundingMode.HALF_UP);
            int digits = NumberUtils.calNumerCount(null, symbol.getQuotePrecision());
            return price.max(BigDecimal.ZERO).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
