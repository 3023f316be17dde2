/*
 * Finds folders in Android/data, Android/media and Android/obb whose names are not installed
 * packages, and reports each file in them as junk by means of one native cache scan per folder.
 * scan opens, runs and closes a native scan for each leftover folder and stores its handle in
 * nativeHandle. If nativeHandle no longer holds that handle, a stop has come from outside: the
 * scan ends before the next folder, without the end signal. Otherwise onError(null) reports the
 * end.
 */
package app.clean.service.scanner.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import java.io.File;

import app.clean.service.ContextHolder;

/** Files left behind by removed apps: their folders under Android/data, Android/media and Android/obb. */
public final class CacheScanner {
    private static final String[] APP_FOLDERS = {"data", "media", "obb"};

    public final JunkListener listener;
    public final Context context;
    /**
     * -1 means no native scan is open; scan writes each new handle here and compares it later to
     * notice a stop.
     */
    public long nativeHandle = -1L;

    public interface JunkListener {
        void onJunkFound(AppJunkInfo appJunkInfo);

        void onError(CleanError cleanError);
    }

    public CacheScanner(JunkListener listener) {
        this.listener = listener;
        this.context = ContextHolder.INSTANCE.getContext();
    }

    public static void scan(CacheScanner scanner) {
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        PackageManager pm = scanner.context.getPackageManager();
        // Last handle opened by this run; while it is still -1 no folder has been scanned, so
        // there is nothing to compare.
        long handle = -1L;
        for (String kind : APP_FOLDERS) {
            File[] dirs = new File(android, kind).listFiles();
            // listFiles gives null for a missing or unreadable folder, and that kind is skipped.
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                // Names starting with a dot and folders of installed packages are not leftovers.
                if (!dir.isDirectory() || dir.getName().startsWith(".") || isInstalled(pm, dir.getName())) {
                    continue;
                }
                // A stop (nativeHandle reset to -1) ends the scan
                if (handle != -1L && scanner.nativeHandle != handle) {
                    return;
                }
                handle = NativeUtils.INSTANCE.openCacheScan(dir.getPath(), 16);
                scanner.nativeHandle = handle;
                String packageName = dir.getName();
                // The native scan calls this for each file found. Each info names the folder's
                // package and takes the kind (data, media or obb) as its category.
                NativeUtils.INSTANCE.runCacheScan(handle, (path, dirFlag, size, modifiedTime, accessTime) -> {
                    AppJunkInfo info = new AppJunkInfo();
                    info.setPath(path);
                    info.packageName = packageName;
                    info.category = kind;
                    info.size = size;
                    info.junkSize = size;
                    info.modifiedTime = modifiedTime;
                    info.lastModified = modifiedTime;
                    info.accessTime = accessTime;
                    scanner.listener.onJunkFound(info);
                });
                NativeUtils.INSTANCE.closeCacheScan(handle);
            }
        }
        // The same stop test, run after the last folder. If no leftover folder was found, handle
        // is still -1 and the end is reported.
        if (handle != -1L && scanner.nativeHandle != handle) {
            return;
        }
        scanner.listener.onError(null);
    }

    /**
     * Folder names from listFiles are never empty, so no empty test comes before the lookup.
     */
    private static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
