package io.bhex.sdk.quote.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A trading pair from the app config. The precisions are decimal steps such as "0.0001". coinType,
 * the digits, itemShowType, buyMode and needSwitchTradeTab are set by the app, not by the server.
 */
public class CoinPairBean implements Serializable {
    private String exchangeId;
    private String symbolId;
    private String baseTokenId;
    private String quoteTokenId;
    private String quoteTokenName;
    private String basePrecision;
    private String quotePrecision;
    private String minPricePrecision;
    private String minTradeQuantity;
    private String minTradeAmount;
    /** Option pairs: the id of their OptionCategoryBean. */
    private String firstLevelUnderlyingId;
    public BaseTokenOption baseTokenOption;
    public FuturensBaseToken baseTokenFutures;

    private int coinType;
    private int baseDigit;
    private int amountDigit;
    private int priceDigit;
    private int itemShowType;
    private boolean buyMode;
    private boolean needSwitchTradeTab;
    /** The latest quote of the pair, set by the market list. */
    private TickerBean ticker;

    /** Same exchange and symbol. */
    public boolean isEquals(CoinPairBean other) {
        return other != null && TextUtils.equals(exchangeId, other.exchangeId)
                && TextUtils.equals(symbolId, other.symbolId);
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public String getBaseTokenId() {
        return baseTokenId;
    }

    public String getQuoteTokenId() {
        return quoteTokenId;
    }

    public String getQuoteTokenName() {
        return quoteTokenName;
    }

    public String getBasePrecision() {
        return basePrecision;
    }

    public String getQuotePrecision() {
        return quotePrecision;
    }

    public String getMinPricePrecision() {
        return minPricePrecision;
    }

    public String getMinTradeQuantity() {
        return minTradeQuantity;
    }

    public String getMinTradeAmount() {
        return minTradeAmount;
    }

    public String getFirstLevelUnderlyingId() {
        return firstLevelUnderlyingId;
    }

    public int getCoinType() {
        return coinType;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public void setBaseDigit(int baseDigit) {
        this.baseDigit = baseDigit;
    }

    public void setAmountDigit(int amountDigit) {
        this.amountDigit = amountDigit;
    }

    public void setPriceDigit(int priceDigit) {
        this.priceDigit = priceDigit;
    }

    /** 2: a section title row of the market list, not a tradable pair. */
    public void setItemShowType(int itemShowType) {
        this.itemShowType = itemShowType;
    }

    public int getItemShowType() {
        return itemShowType;
    }

    public TickerBean getTicker() {
        return ticker;
    }

    public void setTicker(TickerBean ticker) {
        this.ticker = ticker;
    }

    public void setBuyMode(boolean buyMode) {
        this.buyMode = buyMode;
    }

    public boolean isNeedSwitchTradeTab() {
        return needSwitchTradeTab;
    }

    public void setNeedSwitchTradeTab(boolean needSwitchTradeTab) {
        this.needSwitchTradeTab = needSwitchTradeTab;
    }

    /**
     * Option data of an option pair. dataCategory 1 marks a title row that shows categoryName.
     */
    public static class BaseTokenOption implements Serializable {
        public String indexToken;
        public int dataCategory;
        public String categoryName;
    }
}
