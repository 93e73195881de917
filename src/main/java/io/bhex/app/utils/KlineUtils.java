package io.bhex.app.utils;

import android.content.Context;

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
}
