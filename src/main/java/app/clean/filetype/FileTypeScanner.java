/*
 * Runs a native walk of external storage and passes every entry to a FileTypeListener through
 * FileTypeProgressCallback. Afterwards it logs the elapsed time and calls onError(null) to mark
 * the end. The one-element sizeHolder is shared with the callback, so the total can be read after
 * closeFileTypeScan.
 */
package app.clean.filetype;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;

import app.base.util.log.MenuHelper;

import lib.text.codec.Strings;

import app.clean.service.ContextHolder;

import kotlin.jvm.internal.Intrinsics;

public final class FileTypeScanner {
    public static final String lookupKey = Strings.decode("");
    public final FileTypeListener listener;
    public final Context context;
    public long scanHandle;

    public interface FileTypeListener {
        void onFileTypeFound(FileTypeInfo info);

        void onError(CleanError error);
    }

    public FileTypeScanner(FileTypeListener listener) {
        Intrinsics.checkNotNullParameter(listener, Strings.decode(""));
        this.listener = listener;
        context = ContextHolder.INSTANCE.getContext();
        // -1 means no native walk has been opened yet; runScan replaces it with the handle it
        // opens.
        scanHandle = -1;
    }

    public static void scan(FileTypeScanner scanner) {
        runScan(scanner);
    }

    public static final void runScan(FileTypeScanner scanner) {
            Context context = scanner.context;
            long totalStart = System.currentTimeMillis();
            long[] sizeHolder = {0};
            // The handle is kept in scanHandle, and closeFileTypeScan is given that field after
            // runFileTypeScan, so open, run and close must stay in this order.
            long handle = NativeUtils.INSTANCE.openFileTypeScan(Environment.getExternalStorageDirectory().getPath(), 8);
            scanner.scanHandle = handle;
            NativeUtils.INSTANCE.runFileTypeScan(handle, new FileTypeProgressCallback(sizeHolder, scanner));
            NativeUtils.INSTANCE.closeFileTypeScan(scanner.scanHandle);
            Intrinsics.stringPlus(Strings.decode(""), Formatter.formatFileSize(context, sizeHolder[0]));
            MenuHelper.logElapsed(totalStart, Strings.decode(""));
            // A null error tells the listener that the scan has finished
            scanner.listener.onError(null);

    }
}
