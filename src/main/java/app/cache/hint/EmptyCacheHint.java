package app.cache.hint;

import android.content.Intent;

/** No hint: the page opens as it would from anywhere. */
public final class EmptyCacheHint implements CacheHint {

    @Override
    public void apply(Intent intent) {
    }
}
