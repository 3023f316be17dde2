package app.boost.check;

import app.core.main.Strings;
import app.core.platform.base.device.DeviceInfo;
import app.core.prefs.store.PrefsStore;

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
