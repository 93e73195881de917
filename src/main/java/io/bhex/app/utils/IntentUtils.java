package io.bhex.app.utils;

import android.content.Context;
import android.content.Intent;

import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.share.ui.ShareProfitActivity;
import io.bhex.sdk.quote.bean.CoinPairBean;
import io.bhex.sdk.trade.bean.OptionDeliveryRecordResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;

/**
 * Opens the app's screens. A screen that is not in this app opens the main screen on the tab it
 * belongs to.
 */
public class IntentUtils {
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** The k-line screen of the symbol. */
    public static void goKline(Context context, CoinPairBean coinPair) {
        Intent intent = new Intent(context, KlineActivity.class);
        intent.putExtra("coinPair", coinPair);
        context.startActivity(intent);
    }

    /** The profit cards of an option position or of a delivery (either may be null). */
    public static void goShareProfit(Context context, OptionHoldOrderResponse.OptionHoldOrderBean hold,
                                     OptionDeliveryRecordResponse.OptionDeliveryRecordBean historyDelivery) {
        Intent intent = new Intent(context, ShareProfitActivity.class);
        intent.putExtra("hold", hold);
        intent.putExtra("historyDelivery", historyDelivery);
        context.startActivity(intent);
    }
}
