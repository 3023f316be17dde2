/*
 * Starts and stops a file-type scan on the clean service and forwards only .apk files, on the
 * given handler. Each startScan makes a new ScanCallback and makes it current. Finds and the end
 * are posted to the handler and delivered only while that callback is still current, so a stopped
 * or replaced scan goes quiet even if the service keeps calling it. stopScan clears current first,
 * then asks the service to cancel.
 */
package app.core.clean.apk;

import android.os.Handler;
import android.os.RemoteException;

import com.oh.clean.api.TaskHelper;
import com.oh.clean.data.CleanError;
import com.oh.clean.data.FileTypeInfo;

import java.util.Locale;

import app.clean.service.FileTypeCallback;
import kotlin.Unit;

/** Finds the APK files of the shared storage with the clean service's file-type scan; results come on the handler. */
public final class ApkScanner {

    public interface ApkScanListener {
        void onApkFound(FileTypeInfo info);

        void onScanFinished();
    }

    private final Handler handler;
    /**
     * Identifies the live scan and is compared by identity in each posted runnable.
     */
    private ScanCallback current;

    public ApkScanner(Handler handler) {
        this.handler = handler;
    }

    public void startScan(ApkScanListener listener) {
        ScanCallback callback = new ScanCallback(listener);
        current = callback;
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                if (manager == null) {
                    throw new RemoteException();
                }
                manager.requestFileTypeScan(callback);
            } catch (RemoteException e) {
                // A missing manager or a failed call is reported as a normal end, along the same
                // handler path.
                callback.onError(null);
            }
            return Unit.INSTANCE;
        });
    }

    public void stopScan() {
        ScanCallback callback = current;
        // Cleared before the cancel request, so whatever the old callback posts afterwards is
        // dropped.
        current = null;
        if (callback == null) {
            return;
        }
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                if (manager != null) {
                    manager.cancelFileTypeScan(callback);
                }
            } catch (RemoteException ignored) {
            }
            return Unit.INSTANCE;
        });
    }

    // Keeps the APK files of the scan and reports them on the handler while this scan is the current one
    private final class ScanCallback extends FileTypeCallback.Stub {
        private final ApkScanListener listener;

        ScanCallback(ApkScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFileTypeFound(FileTypeInfo info) {
            // The test ignores case, so APP.APK matches too; ENGLISH keeps the lower-casing
            // independent of the device's language.
            if (info.path == null || !info.path.toLowerCase(Locale.ENGLISH).endsWith(".apk")) {
                return;
            }
            // A lastModified of 0 or less counts as missing and is filled from modifiedTime.
            if (info.lastModified <= 0L) {
                info.lastModified = info.modifiedTime;
            }
            handler.post(() -> {
                if (current == this) {
                    listener.onApkFound(info);
                }
            });
        }

        // A null error is the end of the scan
        @Override
        public void onError(CleanError error) {
            handler.post(() -> {
                if (current == this) {
                    // Clearing current means this scan's end reaches the listener at most once.
                    current = null;
                    listener.onScanFinished();
                }
            });
        }
    }
}
