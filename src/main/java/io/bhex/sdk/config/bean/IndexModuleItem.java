package io.bhex.sdk.config.bean;

/**
 * One main-tab entry of the app config: where it jumps, its icons and its name.
 */
public class IndexModuleItem {
    private String moduleName;
    private String jumpUrl;
    private String defaultIcon;
    private String selectedIcon;

    public String getModuleName() {
        return moduleName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }
}
