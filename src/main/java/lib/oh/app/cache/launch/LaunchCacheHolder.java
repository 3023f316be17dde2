package lib.oh.app.cache.launch;

import app.cache.base.ContentPages;
import app.cache.base.EntryQueue;
import app.cache.base.HintedCacheEntry;
import app.core.storage.prefs.PrefsStore;

/** The recommendation pages offered when the app is launched again (not the first launch), at most twice a day. */
public final class LaunchCacheHolder {
    public static final PrefsStore prefs = PrefsStore.get("main_launch_recommend");
    /** When a page was last shown (ms). */
    public static final String KEY_PRIMARY = "last_shown_time";
    /** How many pages were shown on that day. */
    public static final String KEY_SECONDARY = "shown_count";
    /** How often the main screen was launched without an action. */
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final EntryQueue<HintedCacheEntry> cache = new EntryQueue<>(prefs,
            ContentPages.hintedAntivirus("", "launch_antivirus"),
            ContentPages.hintedWxClean("", "launch_wx_clean"));

    private LaunchCacheHolder() {
    }
}
