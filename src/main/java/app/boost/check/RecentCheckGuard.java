/*
 * Decides whether a check counts as recent, using a version code and a timestamp read from one
 * prefs store under the keys declared here.
 */
package app.boost.check;

import lib.text.codec.Strings;
import shared.app.util.system.device.DeviceInfo;
import app.core.storage.prefs.PrefsStore;

public final class RecentCheckGuard {

    public static final String prefsName = Strings.text("");
    public static final String lastCheckTimeKey = Strings.text("");
    public static final String versionKey = Strings.text("");
    public static final RecentCheckGuard INSTANCE = new RecentCheckGuard();
    // The same prefs and keys under the names the boost screen writes them with
    public static final String PREFS_NAME = prefsName;
    public static final String KEY_LAST_BOOST_TIME = lastCheckTimeKey;
    public static final String KEY_LAST_BOOST_CODE = versionKey;

    /**
     * Returns true when the stored version code equals the running one, or when at most 600000 ms
     * (ten minutes) have passed since the stored time. For example, with a different code, a time
     * 5 minutes ago gives true and one 11 minutes ago gives false.
     */
    public final boolean isRecentlyChecked() {
        PrefsStore prefs = PrefsStore.INSTANCE.getPrefs(prefsName);
        int versionCode = DeviceInfo.getVersionCode();
        int savedVersionCode = prefs.getInt(versionKey, -1);
        if (versionCode == savedVersionCode) {
            return true;
        } else if (System.currentTimeMillis() - prefs.getLong(lastCheckTimeKey, 0L) > 600000L) {
            return false;
        } else {
            return true;
        }
    }
}
