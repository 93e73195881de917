package io.bhex.sdk.data_manager;

import io.bhex.sdk.UrlsConfig;
import io.bhex.sdk.socket.BHNetWorkController;

/**
 * Shared live-data controllers.
 */
public class NetWorkApiManager {
    private static BHNetWorkController tradeInstance;

    /** The signed-in user's socket; it connects with its first subscription. */
    public static synchronized BHNetWorkController getTradeInstance() {
        if (tradeInstance == null) {
            tradeInstance = new BHNetWorkController(UrlsConfig.API_TRADE_SOCKET_URL, true);
        }
        return tradeInstance;
    }

    /** Closes the user's socket and ends its subscriptions; the next subscription opens a new one. */
    public static synchronized void release() {
        if (tradeInstance != null) tradeInstance.release();
        tradeInstance = null;
    }
}
