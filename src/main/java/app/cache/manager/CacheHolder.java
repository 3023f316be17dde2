package app.cache.manager;

import app.cache.base.ContentPages;
import app.cache.base.EntryQueue;
import app.core.framework.analytics.Analytics;
import app.core.storage.prefs.PrefsStore;
import lib.oh.app.cache.base.PlainCacheEntry;

/** The recommendation pages offered when the user backs out of the main screen, at most twice a day. */
public final class CacheHolder {
    public static final CacheHolder INSTANCE = new CacheHolder();
    public static final PrefsStore prefs = PrefsStore.get("main_exit_recommend");
    /** When a page was last shown (ms). */
    public static final String KEY_PRIMARY = "last_shown_time";
    /** How many pages were shown on that day. */
    public static final String KEY_SECONDARY = "shown_count";
    public static final EntryQueue<PlainCacheEntry> cache = new EntryQueue<>(prefs,
            ContentPages.plainAntivirus("exit", "exit_antivirus"),
            ContentPages.plainWxClean("exit", "exit_wx_clean"));

    private CacheHolder() {
    }

    public void logInfo(String event) {
        Analytics.logEvent(event);
    }

    public void logWarning(String event) {
        Analytics.logEvent(event);
    }
}
