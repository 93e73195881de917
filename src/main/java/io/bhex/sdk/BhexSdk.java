package io.bhex.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.PostParams;
import io.bhex.baselib.network.params.UploadParam;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.sdk.account.EventLogin;
import io.bhex.sdk.account.UserManager;

/**
 * Entry point of the SDK: keeps the app context and the server settings.
 */
public class BhexSdk {
    /** The current network type, reported with error uploads. */
    public static String netType = "";

    private static Context sContext;
    private static Config sConfig;

    public static void init(Context context, Config config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
        MMKV.initialize(sContext);
        UrlsConfig.setServerUrl(config.getServerUrl());
    }

    public static Context getContext() {
        return sContext;
    }

    public static Config getConfig() {
        return sConfig;
    }

    /**
     * The server no longer knows the session: the user and every cookie copy are dropped and
     * EventLogin tells the app.
     */
    public static void NoCookieNotity(Context context, Object extra) {
        UserManager.getInstance().clearUserInfo();
        CookieUtils.getInstance().clearCookies(context != null ? context : sContext);
        EventBus.getDefault().post(new EventLogin());
    }

    /**
     * Sends an error report as JSON in the form field "data"; the answer is not used.
     */
    public static void NetRequestNotity(UploadParam param) {
        PostParams params = BParamsBuilder.post()
                .url(Urls.API_ERROR_REPORT_URL)
                .addParam("data", new Gson().toJson(param))
                .build();
        HttpUtils.getInstance().request(params, ResultResponse.class, new SimpleResponseListener<ResultResponse>());
    }
}
