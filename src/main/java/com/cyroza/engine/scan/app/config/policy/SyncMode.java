/*
 * Carries one sync mode number as given, unchecked.
 */
package com.cyroza.engine.scan.app.config.policy;

public final class SyncMode {
    public final int mode;

    public SyncMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
