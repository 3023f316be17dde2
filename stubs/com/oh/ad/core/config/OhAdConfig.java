// Stands in for the ad SDK (no ad is ever served): no remote ad config is fetched; a config handed to update() is kept and announced, else every value is the given default.
package com.oh.ad.core.config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OhAdConfig {
    public static final OhAdConfig INSTANCE = new OhAdConfig();

    private final List<OhConfigChangedListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Map<String, Object> config = Collections.emptyMap();

    public interface OhConfigChangedListener {
        void onConfigChanged();
    }

    private OhAdConfig() {
    }

    public void addConfigChangedListener(OhConfigChangedListener listener) {
        listeners.add(listener);
    }

    // What the SDK does when a new remote config arrives: keep it, then tell the listeners.
    public void update(Map<String, Object> newConfig) {
        config = newConfig == null ? Collections.<String, Object>emptyMap() : newConfig;
        for (OhConfigChangedListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    public int optInt(int defaultValue, String... path) {
        Object value = find(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> optMap(Map<String, Object> defaultValue, String... path) {
        Object value = find(path);
        return value instanceof Map ? (Map<String, Object>) value : defaultValue;
    }

    private Object find(String... path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
