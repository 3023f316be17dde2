package com.cyroza.engine.cache;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// Locks for the report files: one for the shared report folders, one for this app's own files.
public final class FileLocks {
    public static final Lock LOCK = new ReentrantLock();
    public static final Lock OWNED_LOCK = new ReentrantLock();

    private FileLocks() {
    }

    public static Lock getLock() {
        return LOCK;
    }

    public static Lock getOwnedLock() {
        return OWNED_LOCK;
    }
}
