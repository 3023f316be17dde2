package app.cache.hint;

import app.cache.base.CacheEntry;
import app.cache.base.ContentPages;
import app.cache.base.EntryQueue;
import app.core.framework.analytics.Analytics;
import app.core.storage.prefs.PrefsStore;

/** The recommendation pages offered when the user comes back to the main screen from a result page, at most twice a day. */
public final class CacheManager {
    public static final CacheManager INSTANCE = new CacheManager();
    public static final PrefsStore prefs = PrefsStore.get("main_return_recommend");
    /** When a page was last shown (ms). */
    public static final String KEY_PRIMARY = "last_shown_time";
    /** How many pages were shown on that day. */
    public static final String KEY_SECONDARY = "shown_count";
    public static final EntryQueue<CacheEntry> cache = new EntryQueue<>(prefs,
            ContentPages.plainAntivirus("", "return_antivirus"),
            ContentPages.hintedWxClean("", "return_wx_clean"));

    private CacheManager() {
    }

    public void logInfo(String event) {
        Analytics.logEvent(event);
    }

    public void logWarning(String event) {
        Analytics.logEvent(event);
    }
}
