/*
 * Builds the recommendation entries for the two pages, in a plain and a hinted form each. Every
 * factory returns an anonymous subclass whose isAvailable defers to one shared check keyed by the
 * entry's name, so availability depends on the page, not on the form.
 */
package app.cache.base;

import com.oh.app.modules.antivirus.content.AntivirusContentActivity;
import com.oh.app.modules.drarebex.content.WXCleanContentActivity;

import app.antivirus.scan.ScanPrefs;
import lib.oh.app.cache.base.PlainCacheEntry;

/** The recommendation pages the main screen can open: a virus scan (when one is due) and the chat-app junk clean. */
public final class ContentPages {
    public static final String ANTIVIRUS = "antivirus";
    public static final String WX_CLEAN = "wx_clean";

    private ContentPages() {
    }

    /**
     * Any name other than ANTIVIRUS returns true; ANTIVIRUS returns true only while a scan is due.
     */
    static boolean isAvailable(String name) {
        // the chat-app page shows the junk size found last, so it always has something to show
        return !ANTIVIRUS.equals(name) || ScanPrefs.isScanDue();
    }

    public static PlainCacheEntry plainAntivirus(String key, String path) {
        // Passing name, the entry's own field, ties this check to ANTIVIRUS whatever key and path
        // the caller gives.
        return new PlainCacheEntry(ANTIVIRUS, key, path, AntivirusContentActivity.class) {
            @Override
            public boolean isAvailable() {
                return ContentPages.isAvailable(name);
            }
        };
    }

    public static PlainCacheEntry plainWxClean(String key, String path) {
        return new PlainCacheEntry(WX_CLEAN, key, path, WXCleanContentActivity.class) {
            @Override
            public boolean isAvailable() {
                return ContentPages.isAvailable(name);
            }
        };
    }

    /**
     * Like plainAntivirus, but the entry carries TYPE_HINTED and opens its page with a hint.
     */
    public static HintedCacheEntry hintedAntivirus(String key, String path) {
        return new HintedCacheEntry(ANTIVIRUS, key, path, AntivirusContentActivity.class) {
            @Override
            public boolean isAvailable() {
                return ContentPages.isAvailable(name);
            }
        };
    }

    public static HintedCacheEntry hintedWxClean(String key, String path) {
        return new HintedCacheEntry(WX_CLEAN, key, path, WXCleanContentActivity.class) {
            @Override
            public boolean isAvailable() {
                return ContentPages.isAvailable(name);
            }
        };
    }
}
