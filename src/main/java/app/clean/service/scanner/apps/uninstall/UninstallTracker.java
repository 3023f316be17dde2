/*
 * Watches chosen packages for removal and records the folders they left in Android/data,
 * Android/media and Android/obb of the shared storage. watch adds a package to the watched set and
 * registers the Monitor for package-removed broadcasts on first use. onReceive handles a removal
 * only for a watched package and takes it out of the set. Both sets are concurrent key sets, so
 * they can be read while the receiver writes to them.
 */
package app.clean.service.scanner.apps.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.clean.service.ContextHolder;

/** Tracks watched apps: when one is removed, the folders it left on the shared storage are noted. */
public final class UninstallTracker {
    public final Monitor monitor = new Monitor();

    public static final class Monitor extends BroadcastReceiver {
        public final Set<String> watched = ConcurrentHashMap.newKeySet();
        public final Set<String> leftovers = ConcurrentHashMap.newKeySet();
        /**
         * Guarded by the lock of watch; it only ever turns true, so the receiver is registered at
         * most once.
         */
        private boolean registered;

        public synchronized void watch(String packageName) {
            watched.add(packageName);
            if (!registered) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
                // ACTION_PACKAGE_REMOVED carries the package as a package: URI, so the filter
                // needs this scheme to match.
                filter.addDataScheme("package");
                ContextHolder.INSTANCE.getContext().registerReceiver(this, filter);
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            // EXTRA_REPLACING marks an update, whose folders are not leftovers. remove both tests
            // and un-watches in one step, so a package is handled once per watch call.
            if (packageName == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    || !watched.remove(packageName)) {
                return;
            }
            File android = new File(Environment.getExternalStorageDirectory(), "Android");
            for (String kind : new String[]{"data", "media", "obb"}) {
                File dir = new File(new File(android, kind), packageName);
                // Only folders that still exist are recorded.
                if (dir.exists()) {
                    leftovers.add(dir.getPath());
                }
            }
        }
    }
}
