/*
 * Static accessors for one named preferences store that holds the last scan time, a cooler time,
 * an accepted flag and a notification switch. Every method fetches the store through
 * PrefsStore.Companion.get with the same name and reads or writes a single key. Getters fall back
 * to 0 or false when a key has never been written.
 */
package app.tallarix.scan;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

public final class CoolerPrefs {

    public static final String PREFS_NAME = Strings.of("");

    public static final String KEY_LAST_SCAN_TIME = Strings.of("");

    public static final String KEY_SCAN_FLAG = Strings.of("");

    public static final String KEY_COOLER_TIME = Strings.of("");

    public static final String KEY_NOTIFY = Strings.of("");

    public static final String KEY_ACCEPTED = Strings.of("");

    static {
        Strings.of("");
        Strings.of("");
        Strings.of("");
        Strings.of("");
    }

    public static final void setLastScanTime(long time) {
        PrefsStore.Companion.get(PREFS_NAME).putLong(KEY_LAST_SCAN_TIME, time);
    }

    /**
     * Alias for setLastScanTime; both write KEY_LAST_SCAN_TIME.
     */
    public static final void setScanTimeMillis(long time) {
        setLastScanTime(time);
    }

    public static final long getLastScanTime() {
        // Returns 0 until a scan time has been saved, which makes ScanResultCache.isScanExpired
        // report the scan as expired.
        return PrefsStore.Companion.get(PREFS_NAME).getLong(KEY_LAST_SCAN_TIME, 0);
    }

    public static final long getCoolerTime() {
        return PrefsStore.Companion.get(PREFS_NAME).getLong(KEY_COOLER_TIME, 0);
    }

    public static final void setAccepted(boolean accepted) {
        PrefsStore.Companion.get(PREFS_NAME).putBoolean(KEY_ACCEPTED, accepted);
    }

    public static final boolean isAccepted() {
        // Stays false until setAccepted(true) has been called.
        return PrefsStore.Companion.get(PREFS_NAME).getBoolean(KEY_ACCEPTED, false);
    }

    public static final void setNotifyEnabled(boolean isEnable) {
        PrefsStore.Companion.get(PREFS_NAME).putBoolean(KEY_NOTIFY, isEnable);
    }

    public static final boolean isNotifyEnabled() {
        // Defaults to false, so notifications count as off until they are enabled;
        // ScanResultCache.isNotifyDisabled returns the negation of this.
        return PrefsStore.Companion.get(PREFS_NAME).getBoolean(KEY_NOTIFY, false);
    }
}
