/*
 * Starts a background thread when the class loads. That thread checks the usage events once a
 * second, forever, but only while at least one listener is registered. Each check takes the last
 * move-to-foreground event since the previous check. If that event's package or class differs from
 * the stored pair, the pair is updated on the background thread and every listener is then
 * notified on the main thread. lastQueryTime is touched only from the background thread.
 */
package app.appops;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import f.n.h.b.a.AppContext;

// Watches which app is in front (usage events, polled once a second) and tells the listeners when it changes.
public final class ForegroundAppMonitor {
    public interface Listener {
        void onForegroundAppChanged(String packageName, String className);
    }

    public static final ForegroundAppMonitor INSTANCE = new ForegroundAppMonitor();
    public static final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    public static final long POLL_INTERVAL = 1000L;

    public static volatile String foregroundPackage = "";
    public static volatile String foregroundClass = "";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Handler workHandler;
    private static long lastQueryTime;

    static {
        HandlerThread thread = new HandlerThread("ForegroundAppMonitor");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        // The polling loop begins at class load, not when the first listener is added.
        workHandler.post(ForegroundAppMonitor::poll);
    }

    private ForegroundAppMonitor() {
    }

    private static void poll() {
        try {
            if (!listeners.isEmpty()) {
                check();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Rescheduling happens after the try block, so an exception thrown by check never ends the
        // loop.
        workHandler.postDelayed(ForegroundAppMonitor::poll, POLL_INTERVAL);
    }

    private static void check() {
        if (Build.VERSION.SDK_INT < 22) {
            return;
        }
        UsageStatsManager manager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The first check looks back 60 s; later checks start exactly where the previous one
        // ended.
        long from = lastQueryTime == 0L ? now - 60_000L : lastQueryTime;
        lastQueryTime = now;
        UsageEvents events = manager.queryEvents(from, now);
        if (events == null) {
            return;
        }
        String packageName = null;
        String className = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            // The last foreground event in the window wins; with no such event the stored pair
            // stays as it is.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
                className = event.getClassName();
            }
        }
        if (packageName == null) {
            return;
        }
        String cls = className == null ? "" : className;
        if (TextUtils.equals(packageName, foregroundPackage) && TextUtils.equals(cls, foregroundClass)) {
            return;
        }
        foregroundPackage = packageName;
        foregroundClass = cls;
        // pkg is an effectively final copy for the lambda, which runs later on the main thread.
        String pkg = packageName;
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onForegroundAppChanged(pkg, cls);
            }
        });
    }
}
