/*
 * Starts the app's screens with the extras each one reads. Entry points with no screen of their
 * own route through goMainTab, which starts MainActivity with a tab's view id under
 * MainActivity.EXTRA_TAB, or through goMain, which passes no tab. Screens that answer back
 * (two-step verification, API key creation) are started for a result, so the caller's
 * onActivityResult gets the request code it passed.
 */
package io.bhex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import io.bhex.app.share.ui.ShareProfitActivity;
import io.bhex.sdk.trade.bean.OptionDeliveryRecordResponse;
import io.bhex.sdk.trade.bean.OptionHoldOrderResponse;
import io.bhex.app.account.ui.ApiKeyCreateActivity;
import io.bhex.app.account.ui.TwoVerifyActivity;
import io.bhex.sdk.account.bean.ApiKeyListResponse;

import io.bhex.app.R;
import io.bhex.app.finance.ui.FinanceRecodeDetailActivity;
import io.bhex.app.finance.ui.StakingOrderDetailActivity;
import io.bhex.app.finance.ui.StakingPurchaseActivity;
import io.bhex.app.finance.ui.StakingPurchaseResultActivity;
import io.bhex.sdk.finance.bean.StakingOrderListResponse;
import io.bhex.app.kline.ui.KlineActivity;
import io.bhex.app.account.ui.AuthenticateSubmitActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.sdk.account.LoginResultCarrier;
import io.bhex.sdk.account.ui.LoginActivity;
import io.bhex.sdk.quote.bean.CoinPairBean;
import zendesk.support.guide.HelpCenterActivity;

/**
 * Opens the app's screens. A screen that is not in this app opens the main screen on the tab it
 * belongs to.
 */
public class IntentUtils {
    public static void goMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-Activity context start it; CLEAR_TOP finishes every screen above a
        // MainActivity already in the task, so back from the main screen does not return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** The main screen on the tab whose view id is tabId. */
    public static void goMainTab(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB, tabId);
        // Adding SINGLE_TOP keeps a running MainActivity and hands it this intent through
        // onNewIntent instead of recreating it, so the tab extra arrives there when the main
        // screen is already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void goMarket(Context context) {
        goMainTab(context, R.id.main_market_tab);
    }

    public static void goOTCTrade(Context context) {
        goMainTab(context, R.id.main_trade_tab);
    }

    public static void goMyAsset(Context context) {
        // Every asset entry point here, token deposit and withdraw included, opens this same tab.
        goMainTab(context, R.id.main_asset);
    }

    public static void goOptionAsset(Context context) {
        goMainTab(context, R.id.main_asset);
    }

    /** No finance assets screen in this app: the assets tab. */
    public static void goCoinPlusAsset(Context context) {
        goMainTab(context, R.id.main_asset);
    }

    public static void goStakingPurchase(Context context, String productId) {
        // Extra keys are plain strings shared with the receiving screen, so renaming one means
        // changing where it is read too.
        context.startActivity(new Intent(context, StakingPurchaseActivity.class).putExtra("productId", productId));
    }

    public static void goStakingPurchaseResult(Context context, String productId, String transferId) {
        context.startActivity(new Intent(context, StakingPurchaseResultActivity.class)
                .putExtra("productId", productId).putExtra("transferId", transferId));
    }

    public static void goStakingOrderDetail(Context context, StakingOrderListResponse.ArrayBean order) {
        // An object extra must be Parcelable or Serializable, so the order bean has to stay one of
        // them.
        context.startActivity(new Intent(context, StakingOrderDetailActivity.class).putExtra("order", order));
    }

    /** fromOrderPage: opened from a record list rather than right after a purchase or redemption. */
    public static void goFinanceResult(Context context, boolean fromOrderPage, String sevenYearRate, String recordId) {
        context.startActivity(new Intent(context, FinanceRecodeDetailActivity.class)
                .putExtra("fromOrderPage", fromOrderPage)
                .putExtra("sevenYearRate", sevenYearRate)
                .putExtra("recordId", recordId));
    }

    public static void goMyAssetTokenDeposit(String tokenId, Context context) {
        goMainTab(context, R.id.main_asset);
    }

    public static void goMyAssetTokenWithdraw(String tokenId, Context context) {
        goMainTab(context, R.id.main_asset);
    }

    public static void goAccount(Context context) {
        // Account and invitation pages both resolve to the home tab.
        goMainTab(context, R.id.main_home_tab);
    }

    public static void goMyInvitation(Context context) {
        goMainTab(context, R.id.main_home_tab);
    }

    public static void goKline(Context context, CoinPairBean coinPairBean) {
        Intent intent = new Intent(context, KlineActivity.class);
        intent.putExtra("coinPair", coinPairBean);
        // A non-Activity context such as the application has no task to join, so the chart needs
        // NEW_TASK; an Activity keeps it on its own back stack.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sign-up is on the sign-in service's screen; the carrier is told once the user is in. */
    public static void goRegister(Activity activity, LoginResultCarrier carrier) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("carrier", carrier);
        // Started without NEW_TASK, which is why this takes an Activity rather than any Context.
        activity.startActivity(intent);
    }

    public static void goZendeskChat(Context context) {
        // One builder supplies the default config and a second shows the Zendesk help center with
        // it.
        HelpCenterActivity.builder().show(context, HelpCenterActivity.builder().config());
    }

    /**
     * The level-2 identity check.
     */
    public static void goIdentityAuth(Activity activity) {
        activity.startActivity(new Intent(activity, AuthenticateSubmitActivity.class));
    }

    /** Two-step verification before a protected action; the result carries "twoVerify". */
    public static void goTwoVerify(Activity activity, int requestCode, String from, String token, String verifyType,
                                   boolean bindGA, boolean bindMobile, boolean bindEmail, boolean verifyEmail) {
        Intent intent = new Intent(activity, TwoVerifyActivity.class);
        // The type and four flags go as extras; the answer returns to the caller's
        // onActivityResult under requestCode.
        intent.putExtra("type", verifyType);
        intent.putExtra("bindGA", bindGA);
        intent.putExtra("bindMobile", bindMobile);
        intent.putExtra("bindEmail", bindEmail);
        intent.putExtra("verifyEmail", verifyEmail);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The profit cards of an option position or of a delivery (either may be null). */
    public static void goShareProfit(Context context, OptionHoldOrderResponse.OptionHoldOrderBean hold,
                                     OptionDeliveryRecordResponse.OptionDeliveryRecordBean historyDelivery) {
        Intent intent = new Intent(context, ShareProfitActivity.class);
        intent.putExtra("hold", hold);
        intent.putExtra("historyDelivery", historyDelivery);
        context.startActivity(intent);
    }

    public static void goCreateApiKey(Activity activity, int requestCode) {
        // The new key's result comes back to onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, ApiKeyCreateActivity.class), requestCode);
    }

    /** The API key IP white list has no screen in this app. */
    public static void goApiWhiteList(Activity activity, ApiKeyListResponse.ArrayBean apiKey) {
        // The main screen with no tab chosen, the same as goMain from any caller.
        goMain(activity);
    }

    /** No search screen here: pairs are found on the market tab. */
    public static void goSearch(Context context) {
        goMainTab(context, R.id.main_market_tab);
    }
}
