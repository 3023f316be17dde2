/*
 * Builds scan tasks from the installed packages in two passes. The first pass keeps packages that
 * have an application with a package file path, drops system apps unless includeSystemApps is set,
 * and reports the kept count through onProgress before any item is sent. The second pass turns
 * each kept package into an AppEntry inside a ScanTask that carries scanMode, and hands it to the
 * listener. onComplete is called only after every item was sent; a cancel or a refused item ends
 * the load without it.
 */
package com.cyroza.engine.detect.scan.session;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.AppEntry;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

// The installed apps as scan items (system apps only when asked), each with the given scan mode.
public final class ScanSession extends JobSource {
    public final Context context;
    public final boolean includeSystemApps;
    public final int scanMode;
    /**
     * Volatile so that a cancel set from another thread is seen by the loop in load.
     */
    public volatile boolean cancelled;

    public ScanSession(Context context, boolean includeSystemApps, int scanMode) {
        this.context = context;
        this.includeSystemApps = includeSystemApps;
        this.scanMode = scanMode;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void load(ScanEventListener listener) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> apps = new ArrayList<>();
        // Each element is cast to PackageInfo, so anything else in the returned list throws
        // ClassCastException.
        for (Object item : PackageUtils.getInstalledPackages(pm)) {
            PackageInfo info = (PackageInfo) item;
            ApplicationInfo app = info.applicationInfo;
            if (app == null || app.sourceDir == null) {
                continue;
            }
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !includeSystemApps) {
                continue;
            }
            apps.add(info);
        }
        listener.onProgress(apps.size());
        for (PackageInfo info : apps) {
            // Checked before each item, so a cancel stops the run between items, not inside one.
            if (cancelled) {
                return;
            }
            ApplicationInfo app = info.applicationInfo;
            AppEntry entry = new AppEntry();
            entry.setPackageInfo(info);
            entry.setLabel(PackageUtils.getAppLabel(pm, app));
            entry.apkPath = app.sourceDir;
            // Holds the package file path as well, the same value as apkPath.
            entry.versionName = app.sourceDir;
            entry.versionCode = PackageUtils.getVersionCode(info);
            entry.isSystemApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            entry.isUpdatedApp = (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            entry.updateTime = info.lastUpdateTime;
            ScanTask task = new ScanTask(entry);
            task.scanMode = scanMode;
            // A false reply means the listener stopped taking items; returning here skips
            // onComplete.
            if (!listener.onResult(task)) {
                return;
            }
        }
        listener.onComplete();
    }
}
