/*
 * Static name-to-EngineContext lookup filled once in bulk.
 */
package com.cyroza.engine.store.core;

import lib.text.codec.Strings;

import java.util.HashMap;

public final class StorageRegistry {
    public static HashMap registry = new HashMap();

    public static EngineContext find(String key) {
        // Unknown keys give null; a stored value that isn't an EngineContext throws
        // ClassCastException.
        EngineContext value = (EngineContext) registry.get(key);
        return value != null ? value : null;
    }

    public static void register(HashMap data) {
        // Only an empty registry accepts data, so registering again throws once entries are
        // present.
        if (!registry.isEmpty()) {
            throw new IllegalStateException(Strings.decode(""));
        }
        registry.putAll(data);
    }

    public static String[] names() {
        return (String[]) registry.keySet().toArray(new String[0]);
    }

}
