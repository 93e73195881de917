package io.bhex.app.utils;

import android.content.Context;
import android.content.Intent;

import io.bhex.app.R;
import io.bhex.app.finance.ui.FinanceRecodeDetailActivity;
import io.bhex.app.finance.ui.StakingOrderDetailActivity;
import io.bhex.app.finance.ui.StakingPurchaseActivity;
import io.bhex.app.finance.ui.StakingPurchaseResultActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;

/**
 * Opens the app's screens. A screen that is not in this app opens the main screen on the tab it
 * belongs to.
 */
public class IntentUtils {
    /** Int extra of MainActivity: the id of the bottom tab to show. */
    public static final String EXTRA_MAIN_TAB = "mainTab";

    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static void goMainTab(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_MAIN_TAB, tabId);
        context.startActivity(intent);
    }

    /** No deposit screen in this app: the assets tab. */
    public static void goMyAssetTokenDeposit(String token, Context context) {
        goMainTab(context, R.id.main_asset);
    }

    /** No finance assets screen in this app: the assets tab. */
    public static void goCoinPlusAsset(Context context) {
        goMainTab(context, R.id.main_asset);
    }

    public static void goStakingPurchase(Context context, String productId) {
        context.startActivity(new Intent(context, StakingPurchaseActivity.class).putExtra("productId", productId));
    }

    public static void goStakingPurchaseResult(Context context, String productId, String transferId) {
        context.startActivity(new Intent(context, StakingPurchaseResultActivity.class)
                .putExtra("productId", productId).putExtra("transferId", transferId));
    }

    public static void goStakingOrderDetail(Context context, StakingOrderListResponse.ArrayBean order) {
        context.startActivity(new Intent(context, StakingOrderDetailActivity.class).putExtra("order", order));
    }

    /** fromOrderPage: opened from a record list rather than right after a purchase or redemption. */
    public static void goFinanceResult(Context context, boolean fromOrderPage, String sevenYearRate, String recordId) {
        context.startActivity(new Intent(context, FinanceRecodeDetailActivity.class)
                .putExtra("fromOrderPage", fromOrderPage)
                .putExtra("sevenYearRate", sevenYearRate)
                .putExtra("recordId", recordId));
    }
}
