package io.bhex.app.utils;

import android.content.Context;
import android.content.Intent;

import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.quote.bean.CoinPairBean;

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

    /** The k-line screen of a pair. */
    public static void goKline(Context context, CoinPairBean coinPair) {
        Intent intent = new Intent(context, KlineActivity.class);
        intent.putExtra("coinPair", coinPair);
        context.startActivity(intent);
    }
}
