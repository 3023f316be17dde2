package com.cyroza.engine.scan.app.config.policy;

// Which stored result codes are trusted without scanning again (bit n = result code n).
public final class ScanPolicy {
    public final int flags;

    public ScanPolicy(int flags) {
        this.flags = flags;
    }

    public boolean accepts(int resultCode) {
        return resultCode >= 0 && resultCode < 32 && (flags & (1 << resultCode)) != 0;
    }
}
