/*
 * Lists every installed package that has a package file, system apps included. It reports the
 * count through onProgress, then sends one ScanTask per package to the listener. Unlike
 * ScanSession, it ignores the listener's reply to each item, so only the cancelled flag stops the
 * run. onComplete follows only when no cancel was set by the end.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.engine.job.JobSource;

import java.util.ArrayList;
import java.util.List;

// The jobs of a full scan: one scan task per installed app, its package file as the path to scan.
public final class InstalledAppSource extends JobSource {
    public final Context context;
    /**
     * Volatile so that a cancel from another thread, such as JobQueue's setCancelled call, reaches
     * the loop.
     */
    public volatile boolean cancelled;

    public InstalledAppSource(Context context) {
        this.context = context;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void load(ScanEventListener listener) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> apps = new ArrayList<>();
        // Flags 0 asks only for the basic package fields, which include applicationInfo.
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            if (info.applicationInfo != null && info.applicationInfo.sourceDir != null) {
                apps.add(info);
            }
        }
        listener.onProgress(apps.size());
        for (PackageInfo info : apps) {
            if (cancelled) {
                return;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            AppEntry entry = new AppEntry();
            entry.setPackageInfo(info);
            entry.setLabel(String.valueOf(appInfo.loadLabel(packageManager)));
            entry.apkPath = appInfo.sourceDir;
            // the engine reads a request's versionName as the file to scan
            entry.versionName = appInfo.sourceDir;
            entry.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            entry.isUpdatedApp = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
            entry.updateTime = info.lastUpdateTime;
            listener.onResult(new ScanTask(entry));
        }
        // A cancel set during the last item also suppresses onComplete.
        if (!cancelled) {
            listener.onComplete();
        }
    }
}
