package lib.oh.app.cache.launch;

import android.content.Intent;

import app.cache.hint.CacheHint;
import f.j.b.j.a.DimensionUtils;

/** Tags the page's intent as opened on the app's launch. */
public final class LaunchCacheHint implements CacheHint {
    public static final String SOURCE = "launch";

    @Override
    public void apply(Intent intent) {
        DimensionUtils.tagIntent(intent, SOURCE);
    }
}
