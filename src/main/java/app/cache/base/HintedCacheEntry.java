package app.cache.base;

import android.app.Activity;
import android.content.Intent;

import app.cache.hint.CacheHint;

/** A recommendation page opened with a hint that tells it why it was opened. */
public abstract class HintedCacheEntry extends CacheEntry {

    protected HintedCacheEntry(String name, String key, String path, Class<? extends Activity> page) {
        super(name, key, path, TYPE_HINTED, page);
    }

    public void handle(Activity activity, CacheHint hint) {
        Intent intent = pageIntent(activity);
        hint.apply(intent);
        activity.startActivity(intent);
    }
}
