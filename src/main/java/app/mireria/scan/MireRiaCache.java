/*
 * Keeps scan and clean records in one named preference store, reached through a shared singleton.
 * Scan results, the cached size, clean history and a running total are read and written under
 * fixed keys. The two validity checks each compare a stored app version code with the current one
 * and then require a stored timestamp to be no more than 30 minutes old.
 */
package app.mireria.scan;

import lib.text.codec.Strings;
import shared.app.util.system.device.DeviceInfo;
import app.core.storage.prefs.PrefsStore;

import com.oh.app.modules.mireria.data.AppJunkInfoData;
import com.oh.clean.data.AppJunkInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MireRiaCache {
    public static final String prefsName = Strings.decode("");
    public static final String junkScanTimeKey = Strings.decode("");
    public static final String cachedSizeKey = Strings.decode("");
    public static final String lastCleanTimeKey = Strings.decode("");
    public static final String lastCleanSizeKey = Strings.decode("");
    public static final String scanVersionKey = Strings.decode("");
    public static final String cleanVersionKey = Strings.decode("");
    public static final String scanCacheKey = Strings.decode("");
    public static final String cleanCacheKey = Strings.decode("");
    public static final String junkInfoListKey = Strings.decode("");
    public static final String junkVersionKey = Strings.decode("");
    public static final String totalCleanedKey = Strings.decode("");
    public static final MireRiaCache instance = new MireRiaCache();
    public static final MireRiaCache INSTANCE = instance;
    public static final String PREF_FILE = prefsName;
    public static final String KEY_TOTAL_CLEANED = totalCleanedKey;

    public final List<AppJunkInfo> getJunkInfoList() {
        PrefsStore prefs = PrefsStore.factory.get(prefsName);
        // Falls back to an empty AppJunkInfoData when nothing is stored, so callers receive that
        // object's list rather than a missing value.
        AppJunkInfoData appJunkInfoData = (AppJunkInfoData) prefs.getParcelable(junkInfoListKey, AppJunkInfoData.class, new AppJunkInfoData());
        Intrinsics.checkNotNull(appJunkInfoData);
        return appJunkInfoData.junkInfos;
    }

    public final long getCachedSize() {
        PrefsStore prefs = PrefsStore.factory.get(prefsName);
        return prefs.getLong(cachedSizeKey, 0L);
    }

    /**
     * Records the time and size of a clean and adds the size to the running total. For example, a
     * total of 500 with j = 200 becomes 700.
     */
    public final void saveCleanRecord(long j) {
        PrefsStore prefs = PrefsStore.factory.get(prefsName);
        prefs.putLong(lastCleanTimeKey, System.currentTimeMillis());
        prefs.putLong(lastCleanSizeKey, j);
        prefs.putLong(totalCleanedKey, prefs.getLong(totalCleanedKey, 0L) + j);
    }

    /**
     * Reads cleanVersionKey and lastCleanTimeKey. A missing version reads as -1, so it does not
     * match the current code. A missing time reads as 0, so the age is far past 1,800,000 ms (30
     * minutes) and the result is false.
     */
    public static boolean isScanCacheValid() {
        PrefsStore prefs = PrefsStore.factory.get(prefsName);
        int current = DeviceInfo.getVersionCode();
        int stored = prefs.getInt(cleanVersionKey, -1);
        if (current != stored) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong(lastCleanTimeKey, 0L) <= 1800000;
    }

    /**
     * Reads scanVersionKey and junkScanTimeKey. It returns true only when the current version code
     * matches the stored one and the stored time lies within the last 30 minutes.
     */
    public static boolean isCleanCacheValid() {
        PrefsStore prefs = PrefsStore.factory.get(prefsName);
        int current = DeviceInfo.getVersionCode();
        int stored = prefs.getInt(scanVersionKey, -1);
        if (current != stored) {
            return false;
        }
        return System.currentTimeMillis() - prefs.getLong(junkScanTimeKey, 0L) <= 1800000;
    }
}
