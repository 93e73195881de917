package io.bhex.sdk.config;

import io.bhex.baselib.network.BParamsBuilder;
import io.bhex.baselib.network.HttpUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.params.GetParams;

/**
 * Configuration requests.
 */
public class ConfigApi {
    public static void requestBackupDomain(String url, SimpleResponseListener<BackupDomainResponse> listener) {
        GetParams params = BParamsBuilder.get().url(url).build();
        HttpUtils.getInstance().request(params, BackupDomainResponse.class, listener);
    }
}
