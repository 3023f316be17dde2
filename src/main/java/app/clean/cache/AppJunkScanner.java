/*
 * Finds files under external storage in two passes and reports each one to a listener as an
 * AppJunkInfo. runScan first queries the MediaStore files collection for path and size rows. It
 * then runs a native directory walk through NativeUtils, whose entries arrive at
 * JunkProgressCallback. Both passes share seenPaths, so a path already reported by the query is
 * skipped by the walk. A single onError(null) call after the walk tells the listener the scan has
 * ended.
 */
package app.clean.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import app.base.util.log.MenuHelper;

import lib.text.codec.Strings;

import app.clean.service.ContextHolder;
import app.clean.service.config.ScanConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppJunkScanner {
    public static final String lookupKey = Strings.decode("");
    public static final String externalVolumeName = Strings.decode("");
    public static final String dataColumn = Strings.decode("");
    public static final String sizeColumn = Strings.decode("");
    public final JunkListener listener;
    public final Context context;
    /**
     * External storage path joined with a decoded suffix; runScan builds both selection arguments
     * of the MediaStore query from it.
     */
    public final String storageRoot;
    // Lower-cased paths already reported, so each file is reported once
    public final List<String> seenPaths;
    /**
     * Handle of the current native walk, -1 until runScan opens one; closeJunkScan is given this
     * field after the walk.
     */
    public long scanHandle;

    public interface JunkListener {
        void onJunkFound(AppJunkInfo info);

        void onError(CleanError error);
    }

    // The clean service's name for the listener and its way to start the scan
    public interface AppJunkScanCallback extends JunkListener {
    }

    public AppJunkScanner(ScanConfig config, AppJunkScanCallback callback) {
        this(callback);
    }

    public static void scan(AppJunkScanner scanner) {
        runScan(scanner);
    }

    public AppJunkScanner(JunkListener listener) {
        Intrinsics.checkNotNullParameter(listener, Strings.decode(""));
        this.listener = listener;
        context = ContextHolder.INSTANCE.getContext();
        storageRoot = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), Strings.decode(""));
        seenPaths = new ArrayList<>();
        scanHandle = -1;
    }

    public static final void runScan(AppJunkScanner scanner) {
        Context context = scanner.context;
        // Cleared at the start of every run, so paths recorded by an earlier scan do not hide
        // files found this time.
        scanner.seenPaths.clear();
        long start = System.currentTimeMillis();
        ContentResolver resolver = context.getContentResolver();
        Uri collection = MediaStore.Files.getContentUri(externalVolumeName);
        // Requests only the path and size columns, sorted by path, with two selection arguments
        // that both begin with storageRoot.
        Cursor cursor = resolver.query(collection, new String[]{dataColumn, sizeColumn}, Strings.decode(""), new String[]{Intrinsics.stringPlus(scanner.storageRoot, Strings.decode("")), Intrinsics.stringPlus(scanner.storageRoot, Strings.decode(""))}, dataColumn);
        // A null cursor skips the MediaStore pass, but the native walk below still runs.
        if (cursor != null) {
            int pathIdx = cursor.getColumnIndex(dataColumn);
            int sizeIdx = cursor.getColumnIndex(sizeColumn);
            while (cursor.moveToNext()) {
                String pathValue = cursor.getString(pathIdx);
                Intrinsics.checkNotNullExpressionValue(pathValue, Strings.decode(""));
                // Paths are compared lower-cased, so /sdcard/A.log and /sdcard/a.log count as one
                // file and only the first is reported.
                String normalized = pathValue.toLowerCase(Locale.CHINA);
                Intrinsics.checkNotNullExpressionValue(normalized, Strings.decode(""));
                if (scanner.seenPaths.contains(normalized)) {
                    continue;
                }
                scanner.seenPaths.add(normalized);
                long sizeValue = cursor.getLong(sizeIdx);
                AppJunkInfo info = new AppJunkInfo();
                info.setPackageName("");
                info.setAppName("");
                info.setCategory(Strings.decode(""));
                info.size = sizeValue;
                info.setPath(pathValue);
                scanner.listener.onJunkFound(info);
            }
            cursor.close();
            MenuHelper.logElapsed(start, Strings.decode(""));
        }
        long totalSize = System.currentTimeMillis();
        // One-element array, so the callback can add each entry's size into a total that this
        // method reads after the walk.
        long[] sizeHolder = {0};
        // The handle is stored in scanHandle before the walk and closed through that field
        // afterwards, so open, run and close must stay in this order.
        long handle = NativeUtils.INSTANCE.openJunkScan(Environment.getExternalStorageDirectory().getPath(), 8);
        scanner.scanHandle = handle;
        NativeUtils.INSTANCE.runJunkScan(handle, new JunkProgressCallback(sizeHolder, scanner));
        NativeUtils.INSTANCE.closeJunkScan(scanner.scanHandle);
        Intrinsics.stringPlus(Strings.decode(""), Formatter.formatFileSize(context, sizeHolder[0]));
        MenuHelper.logElapsed(totalSize, Strings.decode(""));
        // A null error tells the listener that the scan has finished
        scanner.listener.onError(null);

    }

}
