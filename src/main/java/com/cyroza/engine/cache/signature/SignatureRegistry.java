/*
 * Process-wide set of report signatures, shared through one instance.
 */
package com.cyroza.engine.cache.signature;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// Signatures the report uploads are known by.
public final class SignatureRegistry {
    private static final SignatureRegistry INSTANCE = new SignatureRegistry();
    /**
     * A copy-on-write set, so reads can run alongside register calls without locking, and adding a
     * signature that is already present changes nothing.
     */
    public final Set signatures = new CopyOnWriteArraySet();

    public static SignatureRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Null signatures are ignored.
     */
    public void register(String signature) {
        if (signature != null) {
            signatures.add(signature);
        }
    }

    public boolean contains(String signature) {
        return signatures.contains(signature);
    }
}
