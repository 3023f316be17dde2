/*
 * Stores battery-saver timestamps and counters in one named preference store from PrefsStore,
 * using keys decoded when the class loads. Recording an optimization writes its time and
 * increments a counter. The getters return 0 when nothing has been stored yet.
 */
package app.batterysaver;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class BatterySaverPrefs {
    public static final String prefsName = Strings.decode("");
    public static final String optimizeCountKey;
    public static final String optimizeTimeKey;
    public static final String cleanTimeKey;
    public static final String scanTimeKey;
    public static final String scanCountKey;

    static {
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        optimizeCountKey = Strings.decode("");
        optimizeTimeKey = Strings.decode("");
        cleanTimeKey = Strings.decode("");
        Strings.decode("");
        scanTimeKey = Strings.decode("");
        scanCountKey = Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
    }

    public static final void recordOptimizeTime(long time) {
        PrefsStore.instance.getPrefs(prefsName).putLong(optimizeTimeKey, time);
        // The count defaults to 0 when absent, so the first call stores 1.
        int count = PrefsStore.instance.getPrefs(prefsName).getInt(optimizeCountKey, 0) + 1;
        PrefsStore.instance.getPrefs(prefsName).putInt(optimizeCountKey, count);
    }

    public static final long getOptimizeTime() {
        // Returns 0 when no optimization has been recorded, which BatterySaverCooldown treats as
        // expired.
        return PrefsStore.instance.getPrefs(prefsName).getLong(optimizeTimeKey, 0L);
    }

    /**
     * Clean time has its own key, separate from the optimize time, and recordOptimizeTime does not
     * touch it.
     */
    public static final long getCleanTime() {
        return PrefsStore.instance.getPrefs(prefsName).getLong(cleanTimeKey, 0L);
    }

    public static final void setCleanTime(long time) {
        PrefsStore.instance.getPrefs(prefsName).putLong(cleanTimeKey, time);
    }
}
