package io.bhex.app.utils;

import android.content.Context;
import android.text.TextUtils;
import io.bhex.sdk.trade.bean.OrderBean;

import io.bhex.app.R;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.enums.ORDER_SIDE;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Texts and colours of quotes and orders. isLong is "1" for a long futures position.
 */
public class KlineUtils {
    /** The quote token a futures symbol is priced in, "" when the symbol is unknown. */
    public static String getFuturesPriceUnit(String symbolId) {
        CoinPairBean symbol = AppConfigManager.GetInstance().getSymbolInfoById(symbolId);
        return symbol == null || symbol.getQuoteTokenName() == null ? "" : symbol.getQuoteTokenName();
    }

    public static String getFuturesOrderPositionTxtByIsLong(Context context, String isLong) {
        return context.getString("1".equals(isLong) ? R.string.string_futures_long : R.string.string_futures_short);
    }

    public static int getFuturesOrderSideColorByIsLong(Context context, String isLong) {
        return "1".equals(isLong) ? SkinColorUtil.getGreen(context) : SkinColorUtil.getRed(context);
    }

    /** The colour of the side that closes the position. */
    public static int getFuturesOrderOppositeSideColorByIsLong(Context context, String isLong) {
        return "1".equals(isLong) ? SkinColorUtil.getRed(context) : SkinColorUtil.getGreen(context);
    }

    /** The order side that opened the position. */
    public static String getFuturesOpenSideByIsLong(Context context, String isLong) {
        return ("1".equals(isLong) ? ORDER_SIDE.BUY_OPEN : ORDER_SIDE.SELL_OPEN).getOrderSide();
    }

    /** BUY (and BUY_...) is the buy side; anything else the sell side. */
    private static boolean isBuy(String side) {
        return side != null && side.toUpperCase().startsWith("BUY");
    }

    public static String getOptionBuyOrSellTxt(Context context, boolean isBuy) {
        return context.getString(isBuy ? R.string.string_option_buy : R.string.string_option_sell);
    }

    public static String getOptionBuyOrSellTxt(Context context, String side) {
        return getOptionBuyOrSellTxt(context, isBuy(side));
    }

    public static int getBuyOrSellColor(Context context, boolean isBuy) {
        return isBuy ? SkinColorUtil.getGreen(context) : SkinColorUtil.getRed(context);
    }

    public static int getBuyOrSellColor(Context context, String side) {
        return getBuyOrSellColor(context, isBuy(side));
    }

    /** "Market" for a market order, else its price cut to the symbol's price digits, with the quote token. */
    public static String getPrice(Context context, OrderBean order) {
        if ("MARKET".equalsIgnoreCase(order.getType()) || TextUtils.isEmpty(order.getPrice())) {
            return context.getString(R.string.string_market_price);
        }
        int digit = AppConfigManager.GetInstance().getTokenDigitBySymbolIdAndTokenId(order.getSymbolId() + order.getQuoteTokenId());
        return NumberUtils.roundFormatDown(order.getPrice(), digit) + " " + order.getQuoteTokenName();
    }

    /** optionType "1" is a call (bets on a rise), anything else a put. */
    public static String getRiseOrFallTxt(Context context, String optionType) {
        return context.getString("1".equals(optionType) ? R.string.string_option_call : R.string.string_option_put);
    }
}
