package io.bhex.sdk.config;

import io.bhex.sdk.config.bean.FunctionsBean;
import io.bhex.sdk.data_manager.AppConfigManager;

/**
 * The feature switches of the app config.
 */
public class BasicFunctionsManager {
    private static final BasicFunctionsManager INSTANCE = new BasicFunctionsManager();

    public static BasicFunctionsManager getInstance() {
        return INSTANCE;
    }

    /** All switches off until a config with functions is loaded. */
    public FunctionsBean getBasicFunctionsConfig() {
        FunctionsBean functions = AppConfigManager.GetInstance().getFunctions();
        return functions != null ? functions : new FunctionsBean();
    }
}
