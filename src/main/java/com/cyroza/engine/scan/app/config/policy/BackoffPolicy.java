package com.cyroza.engine.scan.app.config.policy;

// On which networks cloud queries may run: 0 none, 1 any, else bits per network type.
public final class BackoffPolicy {
    public final int flags;

    public BackoffPolicy(int flags) {
        this.flags = flags;
    }

    // hasFlag(0) asks whether no network at all is allowed.
    public boolean hasFlag(int mask) {
        return mask == 0 ? flags == 0 : (flags & mask) != 0;
    }

    public boolean isBlocked(int mask) {
        return hasFlag(mask);
    }
}
