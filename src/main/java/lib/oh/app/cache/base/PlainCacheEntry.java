/*
 * Fixes the entry type to TYPE_PLAIN and handles a tap by starting, from the given activity, the
 * intent that pageIntent builds, with nothing added to it.
 */
package lib.oh.app.cache.base;

import android.app.Activity;

import app.cache.base.CacheEntry;

/** A recommendation page opened as it is. */
public abstract class PlainCacheEntry extends CacheEntry {

    protected PlainCacheEntry(String name, String key, String path, Class<? extends Activity> page) {
        super(name, key, path, TYPE_PLAIN, page);
    }

    public void handle(Activity activity) {
        activity.startActivity(pageIntent(activity));
    }
}
