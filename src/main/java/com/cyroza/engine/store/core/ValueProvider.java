package com.cyroza.engine.store.core;

import com.cyroza.engine.cache.CacheSettings;
import com.cyroza.engine.config.ConfigReader;

public interface ValueProvider {

    /**
     * Gets a value from storage.
     *
     * @param key The key to retrieve
     * @return The stored value or null if not found
     */
    Object get(String key);

    default String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    // Number of values held; -1 when the provider can't tell.
    default int getSize() {
        return -1;
    }

    default long now() {
        return System.currentTimeMillis();
    }

    // Report upload settings read from these values.
    default CacheSettings getUploadPolicy() {
        return new CacheSettings(this);
    }

    // Remote config refresh settings read from these values.
    default CacheSettings getUpdateOptions() {
        return new CacheSettings(this);
    }

    // Cloud query settings read from these values.
    default ConfigReader getCloudSettings() {
        return new ConfigReader(this);
    }
}
