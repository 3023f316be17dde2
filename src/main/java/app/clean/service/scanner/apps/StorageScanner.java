/*
 * Asks the system for each installed app's storage figures and streams them to a callback, also
 * keeping them in the task's results. The ScanTask built in the constructor does the work in
 * produceAll: it lists the installed applications, calls query for each and reports every non-null
 * answer. Its onFinished sends onError(null) as the end signal. cancelled is checked before each
 * app, so a stop takes effect between apps, and a disabled config produces nothing.
 */
package app.clean.service.scanner.apps;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.oh.clean.data.AppStorageInfo;
import com.oh.clean.data.CleanError;

import java.util.List;
import java.util.UUID;

import app.clean.service.ContextHolder;
import app.clean.service.config.ScanConfig;
import app.clean.service.task.ScanTask;

/** The storage each installed app takes, as the system counts it (apps it may not query are left out). */
public final class StorageScanner {
    public final ScanConfig config;
    public final StorageScanCallback callback;
    /**
     * volatile, so a cancel set on another thread is seen by the producer loop.
     */
    public volatile boolean cancelled;
    public final ScanTask<AppStorageInfo> task;

    public interface StorageScanCallback {
        void onAppStorageFound(AppStorageInfo appStorageInfo);

        void onError(CleanError cleanError);
    }

    public StorageScanner(ScanConfig config, StorageScanCallback callback) {
        this.config = config;
        this.callback = callback;
        this.task = new ScanTask<AppStorageInfo>() {
            @Override
            protected void produceAll() {
                if (!StorageScanner.this.config.enabled) {
                    return;
                }
                Context context = ContextHolder.INSTANCE.getContext();
                PackageManager pm = context.getPackageManager();
                List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                for (ApplicationInfo app : apps) {
                    if (cancelled) {
                        return;
                    }
                    AppStorageInfo info = query(context, app);
                    // A null answer (an old platform or a package whose figures cannot be read) is
                    // skipped, not reported.
                    if (info != null) {
                        results.add(info);
                        StorageScanner.this.callback.onAppStorageFound(info);
                    }
                }
            }

            @Override
            protected void onFinished() {
                // For this callback a null error marks the end of the scan.
                StorageScanner.this.callback.onError(null);
            }
        };
    }

    public static AppStorageInfo query(Context context, ApplicationInfo app) {
        // StorageStatsManager exists from API 26, so older systems give null for every app.
        if (Build.VERSION.SDK_INT < 26) {
            return null;
        }
        try {
            StorageStatsManager manager = context.getSystemService(StorageStatsManager.class);
            // An app without a volume UUID is taken to be on the default internal volume.
            UUID uuid = app.storageUuid != null ? app.storageUuid : StorageManager.UUID_DEFAULT;
            StorageStats stats = manager.queryStatsForPackage(uuid, app.packageName, Process.myUserHandle());
            AppStorageInfo info = new AppStorageInfo();
            info.packageName = app.packageName;
            info.appName = app.loadLabel(context.getPackageManager()).toString();
            info.codeSize = stats.getAppBytes();
            info.appSize = stats.getAppBytes();
            info.cacheSize = stats.getCacheBytes();
            // getDataBytes includes the cache, so the cache is taken off: 50 MB of data with 20 MB
            // of cache gives a dataSize of 30 MB.
            info.dataSize = stats.getDataBytes() - stats.getCacheBytes();
            info.size = stats.getCacheBytes();
            return info;
        } catch (Exception e) {
            // Another app's figures need usage access
            return null;
        }
    }
}
