package app.boost.check;

import lib.text.codec.Strings;
import shared.app.util.system.device.DeviceInfo;
import app.core.storage.prefs.PrefsStore;

public final class RecentCheckGuard {

    public static final String prefsName = Strings.text("");
    public static final String lastCheckTimeKey = Strings.text("");
    public static final String versionKey = Strings.text("");
    public static final RecentCheckGuard INSTANCE = new RecentCheckGuard();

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
