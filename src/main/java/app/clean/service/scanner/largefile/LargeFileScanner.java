/*
 * Runs one native large-file scan over the whole shared storage and turns each file it reports
 * into a FileTypeInfo for the callback. The handle is stored in nativeHandle between open and
 * close. If nativeHandle still holds that handle afterwards, onError(null) reports the end; a
 * changed value means the scan was stopped, and no end is sent.
 */
package app.clean.service.scanner.largefile;

import android.os.Environment;

import com.oh.clean.NativeUtils;
import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;

/** The large files of the shared storage (NativeUtils.LARGE_FILE_SIZE and more). */
public final class LargeFileScanner {
    public final LargeFileCallback callback;
    /**
     * -1 until a scan is opened.
     */
    public long nativeHandle = -1L;

    public interface LargeFileCallback {
        void onFileTypeFound(FileTypeInfo fileTypeInfo);

        void onError(CleanError cleanError);
    }

    public LargeFileScanner(LargeFileCallback callback) {
        this.callback = callback;
    }

    public static void scan(LargeFileScanner scanner) {
        long handle = NativeUtils.INSTANCE.openLargeFileScan(Environment.getExternalStorageDirectory().getPath(), 16);
        scanner.nativeHandle = handle;
        // Each report keeps the native dirFlag and copies modifiedTime into lastModified as well.
        NativeUtils.INSTANCE.runLargeFileScan(handle, (path, dirFlag, size, modifiedTime, accessTime) -> {
            FileTypeInfo info = new FileTypeInfo();
            info.setPath(path);
            info.size = size;
            info.dirFlag = dirFlag;
            info.modifiedTime = modifiedTime;
            info.lastModified = modifiedTime;
            info.accessTime = accessTime;
            scanner.callback.onFileTypeFound(info);
        });
        NativeUtils.INSTANCE.closeLargeFileScan(handle);
        if (scanner.nativeHandle == handle) {
            scanner.callback.onError(null);
        }
    }
}
