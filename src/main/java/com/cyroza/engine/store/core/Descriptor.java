package com.cyroza.engine.store.core;

/**
 * Metadata for storage identity & status.
 */
public interface Descriptor {

    /**
     * Get storage ID.
     */
    String getId();

    /**
     * Get path.
     */
    String getPath();

    /**
     * Get status snapshot.
     */
    Status getStatus();
}
