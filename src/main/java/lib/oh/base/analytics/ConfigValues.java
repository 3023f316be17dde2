package lib.oh.base.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Config values by key, as set at run time; the main screen reads one to choose its exit flow, with a default. */
public final class ConfigValues {
    public static final Map<String, String> store = new ConcurrentHashMap<>();
    public static final String key = "exit_flow";
    public static final String defaultValue = "default";

    private ConfigValues() {
    }
}
