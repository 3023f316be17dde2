/*
 * Base for policies that decide which cache files may be sent and that account for deleted ones.
 * The constructor snapshots the expiry and retention windows, the enabled flag and the byte limit
 * from the engine config through CacheSettings. updateTimestamp stores the current time in
 * preferences, and shouldKeep later compares that time against those windows.
 */
package com.cyroza.engine.cache;

import com.cyroza.engine.cache2.EngineStateCache;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.PreferenceStore;

import lib.text.codec.Strings;

import java.io.File;
import java.util.List;

public abstract class CacheStrategy {
    public final EngineContext engine;
    public final long expireMillis;
    public final long retainMillis;
    public final boolean enabled;
    public final long maxBytes;

    public CacheStrategy(EngineContext engineContext) {
        engine = engineContext;
        CacheSettings cacheSettings = new CacheSettings(engineContext.getConfig());
        expireMillis = cacheSettings.getExpireMillis();
        retainMillis = cacheSettings.getRetainMillis();
        enabled = cacheSettings.isEnabled();
        maxBytes = cacheSettings.getMaxBytes();
    }

    public abstract boolean isValid(File file);

    public abstract List selectFiles(List files);

    public abstract void onFileDeleted(File file);

    public abstract void onFilesDeleted(List files);

    public final void updateTimestamp(boolean forEvent) {
        String key = Strings.decode("");
        // With the flag off and an event call, a separate key is stamped, so event and regular
        // times are tracked apart.
        if (!enabled && forEvent) {
            key = Strings.decode("");
        }
        engine.getPreferences().putLong(key, System.currentTimeMillis());
    }

    public final long getMaxBytes() {
        return maxBytes;
    }

    public final EngineContext getEngine() {
        return engine;
    }

    // True when the file is valid and its stored timestamp is missing or older than the threshold.
    public final boolean shouldKeep(File file) {
        long threshold;
        boolean lastTime;
        boolean valid = isValid(file);
        // A file flagged as modified is deleted and rejected, even if isValid accepted it.
        if (EngineStateCache.isFileModified(file)) {
            file.delete();
            valid = false;
        }
        if (!valid) {
            return false;
        }
        String key = Strings.decode("");
        threshold = expireMillis;
        // Only with the flag off and for the one specially named file does the retention window
        // and its key replace the expiry ones.
        if (!enabled && Strings.decode("").equals(file.getName())) {
            key = Strings.decode("");
            threshold = retainMillis;
        }
        long now = System.currentTimeMillis();
        PreferenceStore store = engine.getPreferences();
        long lastTime2 = store.getLong(key);
        // Example: with a threshold of 82,800,000 ms and a stamp one hour old, now - last =
        // 3,600,000 < threshold, so the method returns false. A zero stamp, or one at least the
        // threshold old, returns true.
        lastTime = (lastTime2 != 0) && (now - lastTime2 < threshold);
        return !lastTime;
    }
}
