package app.monitor.topapp;

import android.os.RemoteCallbackList;

import app.appops.IScanService;

/** The latest app known to be in the foreground, and the remote callbacks registered for it. */
public final class TopAppTracker {
    public static final TopAppTracker INSTANCE = new TopAppTracker();
    public static final RemoteCallbackList<IScanService> callbacks = new RemoteCallbackList<>();

    private String topPackage = "";
    private long topTime;

    private TopAppTracker() {
    }

    // Keeps the package unless an entry seen later is already held.
    public synchronized void record(long time, String packageName) {
        if (time >= topTime) {
            topTime = time;
            topPackage = packageName;
        }
    }

    public synchronized void update(String packageName) {
        record(System.currentTimeMillis(), packageName);
    }

    public synchronized String query() {
        return topPackage;
    }
}
