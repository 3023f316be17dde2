package app.cache.base;

import android.app.Activity;
import android.content.Intent;

/**
 * One recommendation page that the main screen may open on its own (on leaving, on coming back from a
 * result page, or on launch): name for logs, key and path for analytics, contentType for how it is shown.
 */
public abstract class CacheEntry {
    public static final String TYPE_PLAIN = "plain";
    public static final String TYPE_HINTED = "hinted";

    public final String name;
    public final String key;
    public final String path;
    public final String contentType;
    public final Class<? extends Activity> page;

    protected CacheEntry(String name, String key, String path, String contentType, Class<? extends Activity> page) {
        this.name = name;
        this.key = key;
        this.path = path;
        this.contentType = contentType;
        this.page = page;
    }

    /** Whether the page has something to recommend right now. */
    public abstract boolean isAvailable();

    protected Intent pageIntent(Activity activity) {
        return new Intent(activity, page);
    }
}
