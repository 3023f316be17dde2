/*
 * Runs junk scans of the clean service and passes their results to the caller's listener through
 * post. Both scan overloads end in start. start builds one JunkCallback.Stub per remote scan,
 * sends the request once TaskHelper supplies the CleanManager, and records the stub with its
 * cancel request in two parallel lists. cancel sends each recorded cancel with its own stub. A
 * path scan splits one mode into one remote scan per app folder and reports a single finish once
 * all of them have ended.
 */
package com.oh.clean.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.oh.clean.data.AppJunkInfo;
import com.oh.clean.data.CleanError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.clean.service.CleanManager;
import app.clean.service.JunkCallback;
import f.n.h.b.a.AppContext;
import kotlin.Unit;

/**
 * Junk scans of the clean service. By type: the files removed apps left (TYPE_CACHE_JUNK) or the junk
 * files of the shared storage (TYPE_RESIDUAL_JUNK). By mode: every file in the folders of the chat apps
 * (MODE_WECHAT, MODE_QQ: installed apps of the social category) or of the video apps (MODE_SHORT_VIDEO).
 * Results come on the given handler, or on the service's thread when there is none.
 */
public final class AppJunkTask {
    public static final int TYPE_CACHE_JUNK = 0;
    public static final int TYPE_RESIDUAL_JUNK = 1;

    public static final int MODE_WECHAT = 0;
    public static final int MODE_QQ = 1;
    public static final int MODE_SHORT_VIDEO = 2;

    public interface Listener {
        void onJunkInfo(AppJunkInfo junkInfo);

        void onFinished();
    }

    public interface ScanListener {
        void onJunkFound(AppJunkInfo junkInfo);

        void onScanFinished();
    }

    private interface Request {
        void send(CleanManager manager, IBinder callback) throws RemoteException;
    }

    private final Handler handler;
    /**
     * running and cancels are parallel lists: index i of each belongs to the same scan, so both
     * change together under the object's lock.
     */
    private final List<JunkCallback.Stub> running = new ArrayList<>();
    private final List<Request> cancels = new ArrayList<>();

    public AppJunkTask() {
        this(null);
    }

    public AppJunkTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * The overload is picked by listener type: with a Listener the int is a TYPE constant, with a
     * ScanListener it is a MODE constant.
     */
    public void scan(int type, Listener listener) {
        // Only TYPE_CACHE_JUNK picks the cache scan; any other value, not just TYPE_RESIDUAL_JUNK,
        // picks the app junk scan and its cancel.
        Request request = type == TYPE_CACHE_JUNK ? CleanManager::requestCacheScan : CleanManager::requestAppJunkScan;
        Request cancel = type == TYPE_CACHE_JUNK ? (m, b) -> m.cancelCacheScan(b) : (m, b) -> m.cancelAppJunkScan(b);
        start(request, cancel, listener::onJunkInfo, listener::onFinished);
    }

    public void scan(int mode, ScanListener listener) {
        List<String> roots = rootsOf(mode);
        // Below API 26, or with no matching folders, there is nothing to scan, yet the listener
        // still gets exactly one onScanFinished.
        if (roots.isEmpty()) {
            post(listener::onScanFinished);
            return;
        }
        // One count per root: with three roots, the first two finishes only decrement and the
        // third calls onScanFinished. start already posts each finished runnable, so that call
        // lands on the handler.
        AtomicInteger pending = new AtomicInteger(roots.size());
        for (String root : roots) {
            start((m, b) -> m.registerPathScan(root, b), (m, b) -> m.cancelPathJunkScan(b), listener::onJunkFound, () -> {
                if (pending.decrementAndGet() == 0) {
                    listener.onScanFinished();
                }
            });
        }
    }

    public synchronized void cancel() {
        // Snapshot, then clear, under the lock, so scans started after this call are not cancelled
        // by it; the remote calls run later, in the callback.
        List<JunkCallback.Stub> callbacks = new ArrayList<>(running);
        List<Request> requests = new ArrayList<>(cancels);
        running.clear();
        cancels.clear();
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            // The pairs are walked by index, so each stub is cancelled with the request for its
            // own kind of scan.
            for (int i = 0; i < callbacks.size(); i++) {
                try {
                    if (manager != null) {
                        requests.get(i).send(manager, callbacks.get(i));
                    }
                } catch (RemoteException ignored) {
                }
            }
            return Unit.INSTANCE;
        });
    }

    private interface Found {
        void onFound(AppJunkInfo info);
    }

    /**
     * Synchronized with cancel, so a stub and its cancel request are added as a pair.
     */
    private synchronized void start(Request request, Request cancel, Found found, Runnable finished) {
        JunkCallback.Stub callback = new JunkCallback.Stub() {
            @Override
            public void onJunkFound(AppJunkInfo info) {
                post(() -> found.onFound(info));
            }

            @Override
            public void onError(CleanError error) {
                post(finished);
            }
        };
        running.add(callback);
        cancels.add(cancel);
        TaskHelper.INSTANCE.getCleanManager(manager -> {
            try {
                // A missing manager takes the same path as a failed request: finished is posted so
                // the caller is not left waiting, and for a path scan the count still drops.
                if (manager == null) {
                    throw new RemoteException();
                }
                request.send(manager, callback);
            } catch (RemoteException e) {
                post(finished);
            }
            return Unit.INSTANCE;
        });
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    // The app folders (Android/data and Android/media) of the installed apps of the mode's category.
    private static List<String> rootsOf(int mode) {
        List<String> roots = new ArrayList<>();
        // ApplicationInfo.category exists from API 26, so older systems get no roots.
        if (Build.VERSION.SDK_INT < 26) {
            return roots;
        }
        // MODE_WECHAT and MODE_QQ both map to the social category; only MODE_SHORT_VIDEO picks
        // video.
        int category = mode == MODE_SHORT_VIDEO ? ApplicationInfo.CATEGORY_VIDEO : ApplicationInfo.CATEGORY_SOCIAL;
        Context context = AppContext.getContext();
        File android = new File(Environment.getExternalStorageDirectory(), "Android");
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (app.category != category) {
                continue;
            }
            // Each matching app adds up to two roots, Android/data/p and Android/media/p, and only
            // those that are folders.
            for (String kind : new String[]{"data", "media"}) {
                File dir = new File(new File(android, kind), app.packageName);
                if (dir.isDirectory()) {
                    roots.add(dir.getPath());
                }
            }
        }
        return roots;
    }
}
