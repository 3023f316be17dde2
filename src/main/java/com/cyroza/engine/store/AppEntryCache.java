/*
 * Two-level cache of scan results keyed by file hash, with one LruCache in front of each of two
 * record stores: type 1 is the primary pair and type 2 the secondary pair. Lookups read the LRU
 * under a read lock and fall back to the store, writing any hit back through putCache. Writes
 * update the LRU and, unless local, upsert into the store at once, while flush later persists only
 * entries whose threatLevel is 1. Mask arguments use bit 1 for primary and bit 2 for secondary, so
 * 3 selects both.
 */
package com.cyroza.engine.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.config.ConfigReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class AppEntryCache {
    public LruCache secondaryCache;
    public final ReadWriteLock secondaryLock;
    public final RecordStore secondaryStore;
    public LruCache primaryCache;
    public final ReadWriteLock primaryLock;
    public final RecordStore primaryStore;

    /**
     * Expects at least two elements: index 0 is the account id and index 1 the token, the same
     * layout the constructor reads.
     */
    public final void setCredentials(String[] strArr) {
        RecordDao recordDao = (RecordDao) this.primaryStore;
        recordDao.setAccountId(strArr[0]);
        recordDao.setAccountToken(strArr[1]);
    }

    /**
     * Only the snapshot is taken under the lock; filtering and saving run after it is released, so
     * the store write does not hold up cache readers.
     */
    public static void flushCache(LruCache lruCache, Lock lock, RecordStore recordStore) {
        ArrayList arrayList;
        lock.lock();
        try {
            arrayList = new ArrayList(lruCache.snapshot().values());
        } finally {
            lock.unlock();
        }
        recordStore.saveAll(collectDirty(arrayList));
    }

    /**
     * Collects entries whose threatLevel is 1 and resets each one to 0, so a later flush does not
     * write the same entry again; null entries are skipped.
     */
    public static List collectDirty(List<ScanTask> list) {
        ArrayList arrayList = new ArrayList();
        for (ScanTask scanTask : list) {
            if (scanTask != null && scanTask.threatLevel == 1) {
                arrayList.add(scanTask);
                scanTask.threatLevel = 0;
            }
        }
        return arrayList;
    }

    /**
     * Both caches get the configured queue limit as their size, and the secondary store uses the
     * same value as its row cap.
     */
    public AppEntryCache(Context context, ConfigReader configReader, String[] strArr) {
        int queueLimit = configReader.getQueueLimit();
        this.primaryStore = new RecordDaoBuilder(context).withAccountId(strArr[0]).withAccountToken(strArr[1]).build();
        this.secondaryStore = new DbRecordStore(context).withMaxRows(queueLimit).build();
        this.secondaryCache = new LruCache(queueLimit);
        this.secondaryLock = new ReentrantReadWriteLock();
        this.primaryCache = new LruCache(queueLimit);
        this.primaryLock = new ReentrantReadWriteLock();
    }

    /**
     * scanTask supplies the key and scanTask2 the value; a null on either side, or any type other
     * than 1 or 2, stores nothing, so lookup can pass a null store result without caching it.
     */
    private void putCache(ScanTask scanTask, ScanTask scanTask2, int i) {
        if (scanTask != null && scanTask2 != null) {
            LruCache lruCache;
            Lock writeLock;
            switch (i) {
                case 1:
                    writeLock = this.primaryLock.writeLock();
                    lruCache = this.primaryCache;
                    break;
                case 2:
                    writeLock = this.secondaryLock.writeLock();
                    lruCache = this.secondaryCache;
                    break;
                default:
                    return;
            }
            String fileHash = scanTask.getFileHash();
            writeLock.lock();
            try {
                // A pending secondary entry never replaces one that is already cached
                if (i != 2 || scanTask2.resultCode != 8 || lruCache.get(fileHash) == null) {
                    lruCache.put(fileHash, scanTask2);
                }
            } finally {
                writeLock.unlock();
            }
        }
    }

    /**
     * Runs without taking the cache lock; entries already cached for a hash win over the stored
     * copy.
     */
    private void preloadCache(Collection collection, int type) {
        if (collection != null && !collection.isEmpty()) {
            LruCache lruCache;
            switch (type) {
                case 1:
                    lruCache = this.primaryCache;
                    break;
                case 2:
                    lruCache = this.secondaryCache;
                    break;
                default:
                    return;
            }
            for (ScanTask scanTask : (Collection<ScanTask>) collection) {
                String fileHash = scanTask.getFileHash();
                if (lruCache.get(fileHash) == null) {
                    lruCache.put(fileHash, scanTask);
                }
            }
        }
    }

    /**
     * A secondary cache hit is returned as it is, but a primary hit is used only when the
     * request's category, resultLabel and hashKey are all non-null and equal to the cached ones;
     * otherwise the store is queried and its result cached.
     */
    private ScanTask lookup(ScanTask scanTask, int type) {
        Lock readLock;
        LruCache lruCache;
        RecordStore recordStore;
        switch (type) {
            case 1:
                readLock = this.primaryLock.readLock();
                lruCache = this.primaryCache;
                recordStore = this.primaryStore;
                break;
            case 2:
                readLock = this.secondaryLock.readLock();
                lruCache = this.secondaryCache;
                recordStore = this.secondaryStore;
                break;
            default:
                return null;
        }
        String fileHash = scanTask.getFileHash();
        ScanTask scanTask2;
        readLock.lock();
        try {
            scanTask2 = (ScanTask) lruCache.get(fileHash);
        } finally {
            readLock.unlock();
        }
        if (scanTask2 != null) {
            if (type == 2) {
                return scanTask2;
            }
            String category = scanTask.category;
            if (category != null && scanTask.resultLabel != null && scanTask.hashKey != null && category.equals(scanTask2.category) && scanTask.resultLabel.equals(scanTask2.resultLabel) && scanTask.hashKey.equals(scanTask2.hashKey)) {
                return scanTask2;
            }
        }
        // Reached on a cache miss or a rejected primary hit; a null result is returned and nothing
        // is cached.
        ScanTask find = recordStore.find(scanTask);
        putCache(scanTask, find, type);
        return find;
    }

    /**
     * Requests without a file hash are ignored. With local set to true only the LRU is updated,
     * leaving persistence to a later flush; types other than 1 and 2 change neither cache nor
     * store.
     */
    public final void store(ScanTask scanTask, int type, boolean local) {
        if (scanTask != null) {
            if (!TextUtils.isEmpty(scanTask.getFileHash())) {
                putCache(scanTask, scanTask, type);
                if (!local) {
                    switch (type) {
                        case 1:
                            this.primaryStore.upsert(scanTask);
                            return;
                        case 2:
                            this.secondaryStore.upsert(scanTask);
                            return;
                    }
                }
            }
        }
    }

    public final ScanTask find(ScanTask scanTask, int i) {
        if (scanTask == null) {
            return null;
        }
        if (TextUtils.isEmpty(scanTask.getFileHash())) {
            return null;
        }
        // Mode 3 checks the secondary pair first and falls back to primary only when that yields
        // null.
        switch (i) {
            case 1:
            case 2:
                return lookup(scanTask, i);
            case 3:
                ScanTask lookup = lookup(scanTask, 2);
                return lookup == null ? lookup(scanTask, 1) : lookup;
            default:
                return null;
        }
    }

    public final void loadAll(int i) {
        if ((i & 1) != 0) {
            preloadCache(this.primaryStore.findAll().values(), 1);
        }
        if ((i & 2) != 0) {
            preloadCache(this.secondaryStore.findAll().values(), 2);
        }
    }

    /**
     * Persists only entries marked by threatLevel 1; clean entries stay only in memory.
     */
    public final void flush(int i) {
        if ((i & 1) != 0) {
            flushCache(this.primaryCache, this.primaryLock.readLock(), this.primaryStore);
        }
        if ((i & 2) != 0) {
            flushCache(this.secondaryCache, this.secondaryLock.readLock(), this.secondaryStore);
        }
    }

    /**
     * The requested size is compared before the floor of 100 is applied, so a call with 50 on a
     * cache of size 100 still flushes and rebuilds. Both caches are flushed first, because the new
     * LruCache objects start empty and the old entries are dropped.
     */
    public final void resize(int queueLimit) {
        if (this.secondaryCache.maxSize() == queueLimit) {
            return;
        }
        if (queueLimit < 100) {
            queueLimit = 100;
        }
        flush(3);
        ((SqliteAppStore) this.secondaryStore).setMaxRows(queueLimit);
        Lock writeLock = this.primaryLock.writeLock();
        writeLock.lock();
        try {
            this.primaryCache = new LruCache(queueLimit);
        } finally {
            writeLock.unlock();
        }
        Lock writeLock2 = this.secondaryLock.writeLock();
        writeLock2.lock();
        try {
            this.secondaryCache = new LruCache(queueLimit);
        } finally {
            writeLock2.unlock();
        }
    }

    /**
     * Delegates to each selected store's clearAccount; the in-memory caches are not touched.
     */
    public final void clear(int i) {
        if ((i & 1) != 0) {
            this.primaryStore.clearAccount();
        }
        if ((i & 2) != 0) {
            this.secondaryStore.clearAccount();
        }
    }

    /**
     * Needs both label and ruleName to be non-empty, and returns the secondary store's match only
     * when its resultCode is 3 or 10; every other case gives null.
     */
    public final ScanTask findVerified(ScanTask scanTask) {
        if (scanTask == null) {
            return null;
        }
        String label = scanTask.request.getLabel();
        String ruleName = scanTask.ruleName;
        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(ruleName)) {
            ScanTask remove = this.secondaryStore.remove(scanTask);
            if (!(remove == null || (remove.resultCode != 3 && remove.resultCode != 10))) {
                return remove;
            }
        }
        return null;
    }
}
