/*
 * Looks up an app's display label through the PackageManager and caches each label that loads,
 * keyed by package name.
 */
package app.clean.label;

import android.content.pm.PackageManager;

import lib.text.codec.Strings;

import app.clean.service.ContextHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AppLabelResolver {
    public static final AppLabelResolver INSTANCE = null;
    public static final PackageManager packageManager;
    public static final HashMap<String, String> labelCache;

    static {
        PackageManager pm = ContextHolder.INSTANCE.getContext().getPackageManager();
        Intrinsics.checkNotNullExpressionValue(pm, Strings.decode(""));
        packageManager = pm;
        labelCache = new HashMap<>();
    }

    public static final String getAppLabel(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, Strings.decode(""));
        // An empty name returns an empty label without touching the cache or the PackageManager.
        if (packageName.length() == 0) {
            return "";
        }
        if (labelCache.containsKey(packageName)) {
            String cached = labelCache.get(packageName);
            Intrinsics.checkNotNull(cached);
            Intrinsics.checkNotNullExpressionValue(cached, Strings.decode(""));
            return cached;
        }
        String label = "";
        try {
            String loaded = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
            label = loaded;
            labelCache.put(packageName, label);
        } catch (Throwable e) {
        }
        return label;
    }

}
