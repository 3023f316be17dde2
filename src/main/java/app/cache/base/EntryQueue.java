/*
 * The rotation position lives in the given PrefsStore, so it survives restarts, and each store has
 * its own rotation.
 */
package app.cache.base;

import java.util.Arrays;
import java.util.List;

import app.core.storage.prefs.PrefsStore;

/** Recommendation entries taken in turn: next() gives the first available one after the last given, or null. */
public final class EntryQueue<T extends CacheEntry> {
    private static final String KEY_POSITION = "next_position";

    private final PrefsStore prefs;
    private final List<T> entries;

    @SafeVarargs
    public EntryQueue(PrefsStore prefs, T... entries) {
        this.prefs = prefs;
        this.entries = Arrays.asList(entries);
    }

    public T next() {
        int size = entries.size();
        // With two entries and a stored position of 1, index 1 is tried first, then index 0. If
        // index 1 is available, 0 is stored for next time.
        int start = prefs.getInt(KEY_POSITION, 0);
        for (int i = 0; i < size; i++) {
            int index = (start + i) % size;
            T entry = entries.get(index);
            if (entry.isAvailable()) {
                prefs.putInt(KEY_POSITION, (index + 1) % size);
                return entry;
            }
        }
        // When nothing is available the stored position is left unchanged. An empty queue skips
        // the loop, so the modulo by zero is never reached, and returns null.
        return null;
    }
}
