package shared.core.common.typeface;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import f.n.h.b.a.AppContext;

/** Typefaces loaded from the app's assets, each path once; null for a path that holds no font. */
public final class PoolRegistry {
    public static final PoolRegistry instance = new PoolRegistry();
    private static final Map<String, Typeface> cache = new HashMap<>();

    private PoolRegistry() {
    }

    public static synchronized Typeface load(String assetPath) {
        if (cache.containsKey(assetPath)) {
            return cache.get(assetPath);
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), assetPath);
        } catch (RuntimeException e) {
            typeface = null;
        }
        cache.put(assetPath, typeface);
        return typeface;
    }
}
