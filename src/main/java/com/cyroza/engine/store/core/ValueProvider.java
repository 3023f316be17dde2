package com.cyroza.engine.store.core;

public interface ValueProvider {

    /**
     * Gets a value from storage.
     *
     * @param key The key to retrieve
     * @return The stored value or null if not found
     */
    Object get(String key);
}
