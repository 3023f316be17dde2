/*
 * Runs a path scan of the Android/data folder of the shared storage through the clean manager and
 * passes on only the junk entries of packages that are still installed. scan builds a JunkCallback
 * stub that filters each entry, then asks TaskHelper for the clean manager and registers the scan
 * on that root. Any onError and any failure to reach the manager end in onFinished.
 */
package app.clean.service.external;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;

import com.oh.clean.api.TaskHelper;
import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import java.io.File;

import app.clean.service.JunkCallback;
import f.n.h.b.a.AppContext;
import kotlin.Unit;

/**
 * The junk (cache, temp, log files) inside the installed apps' folders under Android/data, found by a
 * path scan of the clean service. Results come on the service's thread.
 */
public final class ExternalScanTask {

    public interface ExternalScanCallback {
        void onJunkInfo(AppJunkInfo junkInfo);

        void onFinished();
    }

    public void scan(ExternalScanCallback callback) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        JunkCallback.Stub junkCallback = new JunkCallback.Stub() {
            @Override
            public void onJunkFound(AppJunkInfo info) {
                // Entries that are not junk (isCategory false) and entries of removed packages are
                // dropped; an empty package name counts as not installed.
                if (info.isCategory && isInstalled(pm, info.packageName)) {
                    callback.onJunkInfo(info);
                }
            }

            @Override
            public void onError(CleanError error) {
                // A null error and a real one alike end the scan here, and no error detail reaches
                // the callback.
                callback.onFinished();
            }
        };
        String root = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data").getPath();
        // The manager arrives through a callback; a null manager is turned into a RemoteException
        // so the same catch reports the end.
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                if (manager == null) {
                    throw new RemoteException();
                }
                manager.registerPathScan(root, junkCallback);
            } catch (RemoteException e) {
                callback.onFinished();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * read as false.
     */
    private static boolean isInstalled(PackageManager pm, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
