/*
 * Startup order matters here. The static instance and the main-thread handler are set first, then
 * the SDK is initialised, and then the app config, the share-config request and the indicator
 * setup run. getInstance and getMainHandler return null until onCreate has run.
 */
package io.bhex.app.app;

import android.os.Handler;
import android.os.Looper;

import com.ralvevio.kline.indicator.IndicatorManager;

import io.bhex.app.R;
import io.bhex.app.utils.ShareConfigUtils;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.Config;
import io.bhex.sdk.config.ConfigApi;
import io.bhex.sdk.config.bean.ShareConfigBean;
import io.bhex.sdk.data_manager.AppConfigManager;
import io.bhex.sdk.data_manager.NetWorkApiManager;
import io.bhex.sdk.quote.QuoteApi;

/**
 * The app's Application: sets up the SDK with the server from the settings, starts the app
 * config and keeps the share config.
 */
public class BHexApplication extends CApplication {
    private static BHexApplication sInstance;
    /**
     * Bound to the main looper, so any work posted to it runs on the UI thread, whichever thread
     * posts it.
     */
    private static Handler sMainHandler;

    public static BHexApplication getInstance() {
        return sInstance;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sMainHandler = new Handler(Looper.getMainLooper());
        // A "bhex.server" system property overrides the server URL from resources; without the
        // property, the resource value is used.
        String server = System.getProperty("bhex.server", getString(R.string.server_url));
        BhexSdk.init(this, new Config(getString(R.string.org_id), server));
        AppConfigManager.GetInstance().Init();
        ConfigApi.RequestShareConfig(new SimpleResponseListener<ShareConfigBean>() {
            @Override
            public void onSuccess(ShareConfigBean response) {
                // Only a response that passes the code check is stored; otherwise the previously
                // stored share config is left as it was.
                if (CodeUtils.isSuccess(response)) {
                    ShareConfigUtils.saveShareConfig(response);
                }
            }
        });
        IndicatorManager.init(this);
    }

    /** The live data ends with the application, so no late push reaches its screens. */
    @Override
    public void onTerminate() {
        QuoteApi.release();
        NetWorkApiManager.release();
        super.onTerminate();
    }
}
