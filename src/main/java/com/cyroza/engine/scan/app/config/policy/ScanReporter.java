package com.cyroza.engine.scan.app.config.policy;

// Which optional details a scan result is filled with (bit flags from the engine's settings).
public final class ScanReporter {
    public final int flags;

    public ScanReporter(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int mask) {
        return (flags & mask) != 0;
    }
}
