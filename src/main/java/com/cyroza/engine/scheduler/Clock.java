package com.cyroza.engine.scheduler;

// The pace of local scanning: average milliseconds between scanned items.
public final class Clock {

    private Clock() {
    }

    public static long getInterval() {
        return ScanTask.getAverageDelay();
    }
}
