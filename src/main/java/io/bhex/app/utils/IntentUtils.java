package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.bhex.app.R;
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

    /** The main screen on the bottom tab with this view id (MainActivity.EXTRA_TAB). */
    public static void goMain(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MainActivity.EXTRA_TAB, tabId);
        context.startActivity(intent);
    }

    public static void goKline(Activity activity, CoinPairBean coinPairBean) {
        Intent intent = new Intent(activity, KlineActivity.class);
        intent.putExtra("coinPair", coinPairBean);
        activity.startActivity(intent);
    }

    /** No search screen here: pairs are found on the market tab. */
    public static void goSearch(Context context) {
        goMain(context, R.id.main_market_tab);
    }
}
