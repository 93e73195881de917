/*
 * Maps a page name, in any letter case, to an IntentUtils navigation. A null or empty page, or an
 * unknown name, opens the main screen. "kline" needs a SYMBOL_ID that resolves to a known pair and
 * otherwise falls back to the main screen. Deposit and withdraw pass TOKEN_ID, which may be null.
 * params itself may be null.
 */
package io.bhex.app.main.bean;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import io.bhex.app.R;
import io.bhex.app.utils.IntentUtils;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.quote.bean.CoinPairBean;

/**
 * Opens the native page a shortcut or a push names; its parameters come with upper-case keys
 * (SYMBOL_ID, TOKEN_ID).
 */
public class ShortcutEntry {
    public static void handleNavigatePage(Context context, Map<String, String> params, String page) {
        if (TextUtils.isEmpty(page)) {
            IntentUtils.goMain(context);
            return;
        }
        // With null params, both ids are null.
        String symbolId = params == null ? null : params.get("SYMBOL_ID");
        String tokenId = params == null ? null : params.get("TOKEN_ID");
        // Lower-casing makes "KLINE", "Kline" and "kline" match the same case.
        switch (page.toLowerCase()) {
            case "quote":
                IntentUtils.goMarket(context);
                break;
            case "kline":
                // A missing or unknown symbol id gives no pair, and the main screen opens instead.
                CoinPairBean coinPair = symbolId == null ? null : AppConfigManager.GetInstance().getSymbolInfoById(symbolId);
                if (coinPair != null) {
                    IntentUtils.goKline(context, coinPair);
                } else {
                    IntentUtils.goMain(context);
                }
                break;
            case "trade":
                IntentUtils.goMainTab(context, R.id.main_trade_tab);
                break;
            case "assets":
                IntentUtils.goMyAsset(context);
                break;
            case "deposit":
                IntentUtils.goMyAssetTokenDeposit(tokenId, context);
                break;
            case "withdraw":
                IntentUtils.goMyAssetTokenWithdraw(tokenId, context);
                break;
            case "me":
                IntentUtils.goAccount(context);
                break;
            case "invitation":
                IntentUtils.goMyInvitation(context);
                break;
            case "help":
                IntentUtils.goZendeskChat(context);
                break;
            default:
                IntentUtils.goMain(context);
                break;
        }
    }
}
