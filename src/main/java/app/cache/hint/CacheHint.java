package app.cache.hint;

import android.content.Intent;

/** What a recommendation page is told about why it was opened. */
public interface CacheHint {
    void apply(Intent intent);
}
