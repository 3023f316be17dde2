/*
 * ensureLoaded fills installTime on its first call and returns at once afterwards. Readers see 0
 * until it has run.
 */
package base.install;

import android.content.Context;
import android.content.pm.PackageManager;

import f.n.h.b.a.AppContext;

/** When this app was first installed (its package's first install time), read once. */
public final class InstallTimeHolder {
    public static Long installTime = 0L;
    private static boolean loaded;

    private InstallTimeHolder() {
    }

    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        Context context = AppContext.getContext();
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the current time is used, so installTime is not left
            // at 0 after loading.
            installTime = System.currentTimeMillis();
        }
        // Set on the fallback path too, so a failed lookup is not retried.
        loaded = true;
    }
}
