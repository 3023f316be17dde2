/*
 * Reports an AppJunkInfo for every file below path by means of a ParallelScanTask with two
 * workers, and keeps each in the task's results. The task's producer queues the files of path; the
 * workers call analyze, which builds the info with describe and reports it. onFinished sends
 * onError(null) as the end. cancelled is read both by the walk and by the workers.
 */
package app.clean.service.scanner.path;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import java.io.File;

import app.clean.label.AppLabelResolver;
import app.clean.service.task.ParallelScanTask;

/**
 * Looks at every file below a path: the app it belongs to (by its Android/data|media|obb folder), and
 * whether it is junk (cache, temp, log, thumbnails: isCategory, the kind as category) or a file the
 * user keeps (category = its folder's name).
 */
public final class PathJunkScanner {
    private static final int WORKERS = 2;

    public final String path;
    public final JunkScanCallback callback;
    /**
     * volatile: a stop set on one thread must be seen by the walk and by both workers.
     */
    public volatile boolean cancelled;
    public final ParallelScanTask<AppJunkInfo> task;

    public interface JunkScanCallback {
        void onJunkFound(AppJunkInfo appJunkInfo);

        void onError(CleanError cleanError);
    }

    public PathJunkScanner(String path, JunkScanCallback callback) {
        this.path = path;
        this.callback = callback;
        this.task = new ParallelScanTask<AppJunkInfo>(WORKERS) {
            @Override
            protected File root() {
                return new File(PathJunkScanner.this.path);
            }

            @Override
            protected boolean isCancelled() {
                return cancelled;
            }

            @Override
            protected void analyze(File file) {
                // analyze runs on worker threads, so onJunkFound can be called from two threads at
                // once; results is a synchronized list.
                AppJunkInfo info = describe(file, root());
                results.add(info);
                PathJunkScanner.this.callback.onJunkFound(info);
            }

            @Override
            protected void onFinished() {
                PathJunkScanner.this.callback.onError(null);
            }
        };
    }

    public static AppJunkInfo describe(File file, File root) {
        AppJunkInfo info = new AppJunkInfo();
        info.setPath(file.getPath());
        // length() gives 0 for a file that has vanished since it was queued.
        info.size = file.length();
        info.junkSize = info.size;
        info.lastModified = file.lastModified();
        info.modifiedTime = info.lastModified;
        String packageName = packageOf(file);
        info.packageName = packageName;
        // Files outside any app folder get no label lookup, so their appName and title are empty.
        info.appName = packageName.isEmpty() ? "" : AppLabelResolver.getAppLabel(packageName);
        info.title = info.appName;
        String kind = NativeUtils.junkKind(file, root);
        info.isCategory = kind != null;
        File parent = file.getParentFile();
        // Example: /sdcard/DCIM/Camera/a.jpg, if junkKind gives null for it, gets category Camera
        // and isCategory false.
        info.category = kind != null ? kind : parent == null ? "" : parent.getName();
        return info;
    }

    // The package folder under Android/data, Android/media or Android/obb, if the file is in one.
    public static String packageOf(File file) {
        File child = file;
        for (File dir = file.getParentFile(); dir != null; child = dir, dir = dir.getParentFile()) {
            File parent = dir.getParentFile();
            // Trace for /sdcard/Android/data/com.x/cache/a.tmp: the loop climbs until dir is data
            // with parent Android, and child is then com.x. child != file rejects a file lying
            // directly in Android/data, which is inside no package folder.
            if (parent != null && parent.getName().equals("Android") && child != file
                    && (dir.getName().equals("data") || dir.getName().equals("media") || dir.getName().equals("obb"))) {
                return child.getName();
            }
        }
        return "";
    }
}
