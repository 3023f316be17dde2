package lib.framework.core.module.organizer.storage;

import android.os.Handler;
import android.os.HandlerThread;

/** The notification organizer's storage thread: posted work runs in order, off the caller's thread. */
public final class StorageExecutor {
    private static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("organizer-storage");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private StorageExecutor() {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
