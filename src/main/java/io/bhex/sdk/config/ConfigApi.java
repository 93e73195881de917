/*
 * Sends the configuration requests: the backup-domain list, the share settings and the
 * slide-captcha registration. Each builds GET params and hands them, with the answer class and
 * listener, to HttpUtils.
 */
package io.bhex.sdk.config;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;
import io.bhex.sdk.Urls;
import io.bhex.sdk.config.bean.ShareConfigBean;
import io.bhex.sdk.config.bean.GeetRegisterBean;

/**
 * Configuration requests.
 */
public class ConfigApi {
    public static void requestBackupDomain(String url, SimpleResponseListener<BackupDomainResponse> listener) {
        // The address is used exactly as given rather than taken from Urls, so the caller decides
        // which server answers.
        GetParams params = BParamsBuilder.get().url(url).build();
        HttpUtils.getInstance().request(params, BackupDomainResponse.class, listener);
    }

    public static void RequestShareConfig(SimpleResponseListener<ShareConfigBean> listener) {
        HttpUtils.getInstance().request(BParamsBuilder.get().url(Urls.API_SHARE_CONFIG_URL).build(), ShareConfigBean.class, listener);
    }

    /** Registers a slide captcha for the captcha app id. */
    public static void getGeev3Register(String captchaId, SimpleResponseListener<GeetRegisterBean> listener) {
        // captchaId goes out as the captcha_id query parameter.
        GetParams params = BParamsBuilder.get().url(Urls.API_GEETEST_REGISTER_URL).addParam("captcha_id", captchaId).build();
        HttpUtils.getInstance().request(params, GeetRegisterBean.class, listener);
    }
}
