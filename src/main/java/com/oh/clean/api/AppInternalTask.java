/*
 * Wraps the clean service's storage scan for screen code. scan wraps the listener in a
 * StorageCallback.Stub, gets the CleanManager through TaskHelper and asks it to scan; each result,
 * and the end of the scan, reach the listener through post. The latest stub is kept in current so
 * cancel can hand that same binder to cancelStorageScan. The two static factories return functions
 * for TaskHelper that need no listener: clearCache deletes files on this side, and clean only asks
 * the manager.
 */
package com.oh.clean.api;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;

import com.oh.clean.data.AppStorageInfo;
import com.oh.clean.data.CleanError;

import java.io.File;

import app.clean.service.CleanManager;
import app.clean.service.StorageCallback;
import app.mireria.scan.RecursiveFileDeleter;
import f.n.h.b.a.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The installed apps' storage (a storage scan of the clean service), and the cleaning of app caches.
 * Results come on the given handler, or on the service's thread when there is none.
 */
public final class AppInternalTask {

    // The screens name these two calls differently; each pair forwards to the other.
    public interface Listener {
        /**
         * The scan only calls onStorageInfo and onFinished, which by default fall through to
         * onInfo and onDone, so an implementation can override whichever name it uses.
         */
        default void onStorageInfo(AppStorageInfo info) {
            onInfo(info);
        }

        default void onInfo(AppStorageInfo info) {
        }

        default void onFinished() {
            onDone();
        }

        default void onDone() {
        }
    }

    public interface Callback extends Listener {
        @Override
        void onStorageInfo(AppStorageInfo info);

        void onComplete();

        /**
         * With Callback the end of a scan reaches onComplete instead of onDone.
         */
        @Override
        default void onFinished() {
            onComplete();
        }
    }

    private final Handler handler;
    /**
     * Holds only the stub of the latest scan; a second scan replaces it, and cancel then reaches
     * only that one.
     */
    private StorageCallback.Stub current;

    public AppInternalTask(Handler handler) {
        this.handler = handler;
    }

    public void scan(Listener listener) {
        StorageCallback.Stub callback = new StorageCallback.Stub() {
            @Override
            public void onAppStorageFound(AppStorageInfo info) {
                post(() -> listener.onStorageInfo(info));
            }

            // Any onError call, with an error or with null, is taken as the end of the scan.
            @Override
            public void onError(CleanError error) {
                post(listener::onFinished);
            }
        };
        current = callback;
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                // A missing manager is turned into a RemoteException so it takes the same path as
                // a failed call, and the listener still gets onFinished.
                if (manager == null) {
                    throw new RemoteException();
                }
                manager.requestStorageScan(callback);
            } catch (RemoteException e) {
                post(listener::onFinished);
            }
            return Unit.INSTANCE;
        });
    }

    public void start(Listener listener) {
        scan(listener);
    }

    public void execute(Callback callback) {
        scan(callback);
    }

    public void cancel() {
        StorageCallback.Stub callback = current;
        // Cleared before the remote call, so a second cancel, or a cancel with no scan, returns at
        // once.
        current = null;
        if (callback == null) {
            return;
        }
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                if (manager != null) {
                    manager.cancelStorageScan(callback);
                }
            } catch (RemoteException ignored) {
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Without a handler the listener runs on whatever thread delivered the result, such as a
     * binder thread of the service.
     */
    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** A task (for TaskHelper.execute) that empties the app's cache folders this app can reach. */
    public static Function1<CleanManager, Unit> clearCache(String packageName) {
        return manager -> {
            // The returned function ignores its manager argument, and a null or empty name does
            // nothing.
            if (packageName == null || packageName.isEmpty()) {
                return Unit.INSTANCE;
            }
            Context context = AppContext.getContext();
            // Only this app's own package also gets its internal cache folder emptied.
            if (packageName.equals(context.getPackageName())) {
                clearFolder(context.getCacheDir());
            }
            // For any package p, the folder emptied is <external storage>/Android/data/p/cache.
            File data = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            clearFolder(new File(new File(data, packageName), "cache"));
            return Unit.INSTANCE;
        };
    }

    /** A task (for TaskHelper.execute) that has the clean service trim the system's caches. */
    public static Function1<CleanManager, Unit> clean() {
        return manager -> {
            try {
                // A null manager or a failing call does nothing and reports nothing.
                if (manager != null) {
                    manager.requestSystemCacheClear();
                }
            } catch (RemoteException ignored) {
            }
            return Unit.INSTANCE;
        };
    }

    private static void clearFolder(File dir) {
        // listFiles gives null for a missing or unreadable folder; the folder itself always stays
        // and only its children are deleted.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            RecursiveFileDeleter.deleteRecursively(child);
        }
    }
}
