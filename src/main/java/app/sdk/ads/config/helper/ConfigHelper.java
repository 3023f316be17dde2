package app.sdk.ads.config.helper;

import app.adconfig.AdSdkHelper;

// The ad module's debug switch: in debug mode module errors are not swallowed.
public final class ConfigHelper {
    public static final ConfigHelper INSTANCE = new ConfigHelper();

    private ConfigHelper() {
    }

    public boolean isEnabled() {
        return AdSdkHelper.debugMode;
    }
}
