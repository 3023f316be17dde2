/*
 * Caches the app's version name and code from its own PackageInfo. init is synchronized and sets
 * loaded only after a successful read. A failed read is therefore retried on the next call, and
 * meanwhile the fields keep "" and 0.
 */
package f.n.h.b.d;

import android.content.Context;
import android.content.pm.PackageInfo;

import f.n.h.b.a.AppContext;

/** The app's own version, read from the package manager once. */
public final class VersionInfo {
    public static String versionName = "";
    public static long versionCode;
    private static boolean loaded;

    private VersionInfo() {
    }

    public static synchronized void init() {
        if (loaded) {
            return;
        }
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName != null ? info.versionName : "";
            // getLongVersionCode puts versionCodeMajor in the high 32 bits and versionCode in the
            // low 32.
            versionCode = info.getLongVersionCode();
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
