/*
 * Keeps options as boxed values in one map, which subclasses read in applyTo to set up each
 * connection.
 */
package com.cyroza.engine.net.request;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

// Named connection options (timeouts, caching, streaming ...) applied to each connection.
public abstract class RequestSettings {
    public final Map options = new HashMap();

    public abstract void applyTo(HttpURLConnection connection);

    /**
     * Stores exactly as setIntOption does; both write to the same map.
     */
    public final void setIntProperty(String key, int value) {
        options.put(key, value);
    }

    public final void setIntOption(String key, int value) {
        options.put(key, value);
    }

    public final void setBooleanOption(String key, boolean value) {
        options.put(key, value);
    }

    public final void setLongOption(String key, long value) {
        options.put(key, value);
    }

    /**
     * Any Number counts, so a long stored under the key is narrowed by intValue; an absent or
     * non-numeric value gives the default.
     */
    public final int getInt(String key, int defaultValue) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        Object value = options.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        Object value = options.get(key);
        // Only a stored Boolean counts; a number under the key yields the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
