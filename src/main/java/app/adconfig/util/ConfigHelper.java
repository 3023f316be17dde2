package app.adconfig.util;

// The ad config's debug logger; its log calls were inlined away, only the instance is left.
public final class ConfigHelper {
    public static final ConfigHelper INSTANCE = new ConfigHelper();

    private ConfigHelper() {
    }
}
