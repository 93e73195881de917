package io.bhex.app.app;

import android.os.Handler;
import android.os.Looper;

import com.ralvevio.kline.indicator.IndicatorManager;

import io.bhex.app.R;
import io.bhex.baselib.core.CApplication;
import io.bhex.sdk.BhexSdk;
import io.bhex.sdk.Config;
import io.bhex.sdk.data_manager.AppConfigManager;

/**
 * The app's Application: sets up the SDK with the server from the settings and starts the app
 * config.
 */
public class BHexApplication extends CApplication {
    private static BHexApplication sInstance;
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
        String server = System.getProperty("bhex.server", getString(R.string.server_url));
        BhexSdk.init(this, new Config(getString(R.string.org_id), server));
        AppConfigManager.GetInstance().Init();
        IndicatorManager.init(this);
    }
}
