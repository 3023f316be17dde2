/*
 * Polls usage events on its own HandlerThread, at the shortest interval any tag has asked for. The
 * thread is created by the first schedule and torn down once the last tag is cancelled. Both
 * changes happen under the instance lock, which poll also takes before rescheduling. Every detect,
 * whether from the poll thread or from getForegroundPackage when not polling, runs under
 * queryLock. It updates the stored package and class, then records the change and calls the
 * listeners outside the lock, on the calling thread.
 */
package app.appops;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.monitor.topapp.TopAppTracker;
import f.n.h.b.a.AppContext;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches which app is in the foreground by polling the usage events, while at least one caller
 * has asked for it, and tells the listeners (on its own thread) when the foreground app or
 * activity changes.
 */
public final class ForegroundDetector {
    public static final ForegroundDetector INSTANCE = new ForegroundDetector();
    public static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private static final long FIRST_LOOK_BACK = 60 * 60 * 1000L;

    public interface Listener {
        void onForegroundChanged(String packageName, String className);
    }

    /**
     * Maps each tag to its requested interval in ms; a tag scheduled again replaces its old
     * interval.
     */
    private final HashMap<String, Long> intervals = new HashMap<>();
    private HandlerThread thread;
    private Handler handler;
    private volatile String foregroundPackage = "";
    private String foregroundClass = "";
    private long lastQueryTime;
    private final Object queryLock = new Object();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            detect();
            // cancel clears handler under this same lock, so a poll finishing after the last
            // cancel does not post again. Whenever handler is non-null, intervals holds at least
            // one entry.
            synchronized (ForegroundDetector.this) {
                if (handler != null) {
                    // The new shortest interval is picked up only at the next reschedule, e.g.
                    // tags at 1000 and 500 poll every 500 ms.
                    handler.postDelayed(this, shortestInterval());
                }
            }
        }
    };

    private ForegroundDetector() {
    }

    // Starts (or keeps) polling every intervalMillis on behalf of tag.
    public synchronized void schedule(long intervalMillis, String tag) {
        intervals.put(tag, intervalMillis);
        if (handler == null) {
            thread = new HandlerThread(ForegroundDetector.class.getSimpleName());
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.post(poll);
        }
    }

    public synchronized void cancel(String tag) {
        intervals.remove(tag);
        if (intervals.isEmpty() && handler != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            handler = null;
            thread = null;
        }
    }

    public String getForegroundPackage() {
        synchronized (this) {
            // While polling, the cached value is returned. Otherwise a detect runs on the caller's
            // thread, which may call the listeners there.
            if (handler != null) {
                return foregroundPackage;
            }
        }
        detect();
        return foregroundPackage;
    }

    private long shortestInterval() {
        long shortest = Long.MAX_VALUE;
        for (long interval : intervals.values()) {
            shortest = Math.min(shortest, interval);
        }
        return shortest;
    }

    private void detect() {
        String packageName = null;
        String className = null;
        long time = 0;
        synchronized (queryLock) {
            UsageStatsManager manager = (UsageStatsManager) AppContext.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
            if (manager == null) {
                return;
            }
            long now = System.currentTimeMillis();
            // The first query looks back one hour. Later queries start 1 s before the previous
            // end, so events near that edge are read again; the equality check below drops the
            // repeat.
            long begin = lastQueryTime == 0 ? now - FIRST_LOOK_BACK : lastQueryTime - 1000;
            UsageEvents events;
            try {
                events = manager.queryEvents(begin, now);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            // lastQueryTime moves forward only after a successful query, so a failed query's
            // window is covered by the next one.
            lastQueryTime = now;
            if (events == null) {
                return;
            }
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                    className = event.getClassName() == null ? "" : event.getClassName();
                    time = event.getTimeStamp();
                }
            }
            // className is never null here, because it was mapped to "" when read.
            if (packageName == null || (packageName.equals(foregroundPackage) && className.equals(foregroundClass))) {
                return;
            }
            foregroundPackage = packageName;
            foregroundClass = className;
        }
        // The timestamp passed is that of the last foreground event in the window.
        TopAppTracker.INSTANCE.record(time, packageName);
        for (Listener listener : listeners) {
            listener.onForegroundChanged(packageName, className);
        }
    }
}
