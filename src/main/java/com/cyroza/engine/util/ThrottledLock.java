package com.cyroza.engine.util;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public final class ThrottledLock extends ReentrantLock {
    public int acquireCount;
    public final LinkedList lockTimestamps = new LinkedList();
    public long lastGcTime;

    // Once 50 acquisitions are recorded, locking faster than 50 times in 5 seconds
    // triggers a GC at most every 2 seconds; a long quiet period resets the history.
    @Override // java.util.concurrent.locks.ReentrantLock, java.util.concurrent.locks.Lock
    public final void lock() {
        super.lock();
        long currentTime = System.currentTimeMillis();
        this.lockTimestamps.add(Long.valueOf(currentTime));
        if (this.acquireCount >= 50) {
            Long oldestTimestamp = (Long) this.lockTimestamps.poll();
            if (oldestTimestamp != null) {
                long delta = currentTime - oldestTimestamp.longValue();
                if (delta < 5000) {
                    if (currentTime - this.lastGcTime > 2000) {
                        System.gc();
                        System.runFinalization();
                        this.lastGcTime = currentTime;
                    }
                } else if (delta > 100000) {
                    this.lockTimestamps.clear();
                    this.acquireCount = 0;
                }
            }
            return;
        }
        this.acquireCount++;
    }
}
