/*
 * Worker is a Runnable that sends a list of scan tasks to a JobExecutor in slices, stores each
 * result and reports it to the listener. With a latch, run drops tasks that JobMerger resolves,
 * processes the rest without consulting canRun, and counts the latch down. Without a latch, run
 * checks canRun (network, locale, daily limit, backoff flags). It then either processes the items
 * or marks them with code 8 and reports cached or placeholder results. Static timing totals,
 * shared by all workers, record each non-latch run for averageElapsed. running and finished are
 * volatile so DispatchHandler can poll them.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.core.DeviceLocale;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.PreferenceStore;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.scan.app.config.policy.BackoffPolicy;
import com.cyroza.engine.detect.scan.executor.JobExecutor;
import com.cyroza.engine.detect.scan.helpers.JobMerger;
import com.cyroza.engine.scan.engine.helper.JobUpdater;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NetworkUtils;

import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public class Worker implements Runnable {

    /**
     * Serializes the read-modify-write of the daily counter in throttle across all workers.
     */
    public final static Object cacheLock;
    public final static ReentrantLock statsLock;
    /**
     * timing[0] holds total milliseconds and timing[1] the run count, both guarded by statsLock.
     */
    public static long[] timing;

    static {
        cacheLock = new Object();
        statsLock = new ReentrantLock();
        timing = new long[2];
    }

    /**
     * When set, run takes the latch path.
     */
    public CountDownLatch doneLatch;
    public volatile boolean finished;
    public JobExecutor executor;
    /**
     * Despite its name this is a ConfigReader. It supplies min samples, throttle policy, the daily
     * limit and the backoff policy.
     */
    public ConfigReader sink;
    public EngineContext context;
    public AppEntryCache store;
    public ScanListener listener;
    /**
     * Cleared by release, so a list passed in is emptied after run.
     */
    public List<ScanTask> items;
    public volatile boolean running;
    /**
     * Checked between slices, per task in flushPending's fallback loop and before each listener
     * call; an executor call already in progress is not interrupted.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public static ScanListener setListener(Worker worker, ScanListener listener) {
        worker.listener = listener;
        return listener;
    }

    public static JobExecutor setExecutor(Worker worker, JobExecutor executor) {
        worker.executor = executor;
        return executor;
    }

    public static CountDownLatch setLatch(Worker worker, CountDownLatch latch) {
        worker.doneLatch = latch;
        return latch;
    }

    public static void resetStats() {
        statsLock.lock();
        try {
            timing[0] = 0L;
            timing[1] = 0L;
        } finally {
            statsLock.unlock();
        }
    }

    public static long averageElapsed() {
        statsLock.lock();
        try {
            // With no runs this returns 1500; three runs totalling 4500 ms also give 1500.
            if (timing[1] == 0L) return 1500L;
            return (long) (1.0F * timing[0] / timing[1]);
        } finally {
            statsLock.unlock();
        }
    }


    public Worker() {
    }

    public void release() {
        // items must be non-null here. Since release runs at the end of run, a worker is
        // single-use.
        this.items.clear();
        this.executor = null;
        this.listener = null;
    }

    private ScanTask processBatches(List<ScanTask> pending, int minBatch, boolean applyUpdate) {
        int pendingSize = pending.size();
        // The slice size is clamped to 1..1000, so 250 tasks with minBatch 100 go out as slices of
        // 100, 100 and 50. Returns the last result, or null when nothing ran.
        int batchSize = minBatch > 1000 ? 1000 : Math.max(minBatch, 1);
        ScanTask last = null;
        long totalBatchTime = 0L;
        int idx = 0;
        while (idx < pendingSize) {
            if (cancelled.get()) {
                break;
            }
            int endIdx;
            List<ScanTask> slice;
            if (pendingSize - idx >= batchSize) {
                endIdx = idx + batchSize;
                // These are subList views of pending, so pending must not change structurally
                // while a slice is executing.
                slice = pending.subList(idx, endIdx);
            } else {
                endIdx = pendingSize;
                slice = pending.subList(idx, endIdx);
            }
            long startTime = System.nanoTime();
            List<ScanTask> results = executor.execute(slice);
            long endTime = System.nanoTime();

            long elapsedMillis = 0L;
            if (!results.isEmpty()) {
                // Each result gets the slice time divided by the result count, for example 900 ms
                // over 3 results gives 300. Empty results leave 0 and avoid dividing by zero.
                elapsedMillis = TimeUnit.NANOSECONDS.toMillis((endTime - startTime) / results.size());
            }
            int i = 0;
            while (i < results.size()) {
                last = results.get(i);
                last.updateResultState(4, 4, false);
                last.threatLevel = 1;
                // Code 1 becomes status 7 and code 0 becomes status 3, both ending with code 8;
                // other codes keep their value and only get updateEngineType.
                switch (last.resultCode) {
                    case 1:
                        markStatus(last, 7);
                        break;
                    case 0:
                        markStatus(last, 3);
                        break;
                    default:
                        last.updateEngineType();
                }
                // Summed over all slices and added to the daily counter by throttle after the
                // loop.
                totalBatchTime += (long) last.elapsed;
                last.fileSize = System.currentTimeMillis();
                last.startedAt = elapsedMillis;
                if (applyUpdate) {
                    JobUpdater.update(last, context.getAppContext(), sink.getThrottlePolicy());
                }
                store.store(last, 2, true);
                notifyListener(last);
                ++i;
            }
            idx = endIdx;
        }
        if (pending.size() == 1) {
            ScanScheduler.schedule(store, 4);
        }
        throttle(totalBatchTime);
        return last;
    }

    // Adds to the per-day counter (reset when the day changes) and returns the total; network type 1 is not counted.
    private long throttle(long task) {
        PreferenceStore preferenceStore = context.getPreferences();
        synchronized (cacheLock) {
            long reset = preferenceStore.getLong(Strings.decode(""));

            if (NetworkUtils.getNetworkType(context.getAppContext()) == 1) {
                return reset;
            }

            // Whole days since the epoch, using 86400000 ms per day. On a new day the counter
            // restarts at task, even when task is 0.
            long current = System.currentTimeMillis() / 86400000L;
            long stored = preferenceStore.getLong(Strings.decode(""));
            if (stored != current) {
                preferenceStore.putLong(Strings.decode(""), current);
                preferenceStore.putLong(Strings.decode(""), task);
                return task;
            }
            // A zero task is a plain read, which is how canRun queries today's total.
            if (task == 0L) {
                return reset;
            }

            preferenceStore.putLong(Strings.decode(""), task + reset);
            return task + reset;
        }
    }

    private void notifyListener(ScanTask task) {
        if (cancelled.get()) {
            return;
        }
        // Read into a local because release may null the field.
        ScanListener sl = this.listener;
        if (sl != null) {
            sl.onResultWithFlag(task, 4);
        }
    }

    /**
     * When canRun fails and force is false, no executor call is made: each item is stored with
     * code 8, and the listener receives the cached result or a new one with code 0 and status 5.
     * canRun is still evaluated when force is true, but its answer is then ignored.
     */
    public final void flushPending(boolean force) {
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        if (!this.canRun() && !force) {
            for (final ScanTask task : items) {
                if (cancelled.get()) {
                    break;
                }
                ScanTask inCache = store.find(task, 2);
                // A cached entry with code 8 is treated as missing.
                if (inCache == null || inCache.resultCode == 8) {
                    inCache = new ScanTask(task.request);
                    inCache.resultCode = 0;
                    inCache.status = 5;
                }
                inCache.updateResultState(task.scanMode, 4, false);
                inCache.updateEngineType();
                task.resultCode = 8;
                store.store(task, 2, true);
                notifyListener(inCache);
            }
            return;
        }
        if (cancelled.get()) {
            return;
        }
        int samples = sink.getMinSamples();
        // force also enables JobUpdater on each result.
        processBatches(items, samples, force);
    }

    public static void markStatus(ScanTask result, int status) {
        result.status = status;
        result.updateEngineType();
        result.resultCode = 8;
    }

    public final void cancel() {
        cancelled.set(true);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final boolean isRunning() {
        return running;
    }

    /**
     * The checks run in order: connectivity, locale, daily limit (a negative limit disables it),
     * then backoff flags. Flag 0 blocks, flag 1 allows any network, and otherwise flags 2, 4, 8
     * and 16 govern network types 1, 4, 3 and 2. An unknown network type returns false.
     */
    public final boolean canRun() {
        if (!NetworkUtils.isNetworkConnected(context.getAppContext())) {
            Logger.error(Strings.decode(""), Strings.decode(""));
            return false;
        }
        if (!DeviceLocale.isSupported()) {
            return false;
        }

        int networkType = NetworkUtils.getNetworkType(context.getAppContext());
        // network type 1 is not subject to the daily limit
        if (networkType != 1) {
            long limit = this.sink.getLimitKb();
            if (limit >= 0L) {
                // Reads today's total without adding to it, and restarts it at 0 on a new day.
                long already = throttle(0L);
                if (already > limit) {
                    Logger.infoFormatted(Strings.decode(""),
                            Strings.decode(""), new Object[]{already, limit});
                    return false;
                }
            }
        }

        BackoffPolicy policy = this.sink.getBackoffPolicy();
        if (policy.hasFlag(0)) {
            Logger.debug(Strings.decode(""),
                    Strings.decode(""));

            return false;
        }

        if (policy.hasFlag(1)) {
            return true;
        }

        boolean result = false;
        switch (networkType) {
            case 1:
                result = policy.hasFlag(2);
                break;
            case 4:
                result = policy.hasFlag(4);
                break;
            case 3:
                result = policy.hasFlag(8);
                break;
            case 2:
                result = policy.hasFlag(16);
                break;
            default:
                Logger.infoFormatted(Strings.decode(""),
                        Strings.decode(""), new Object[]{networkType});
        }

        return result;
    }

    @Override
    public void run() {
        // The latch path neither sets running or finished, records timing nor calls release.
        if (this.doneLatch != null) {
            AtomicReference<ScanTask> hint = new AtomicReference<ScanTask>();
            List<ScanTask> filtered = new ArrayList<ScanTask>();
            for (ScanTask val : items) {
                hint.set(val);
                ScanTask found = JobMerger.resolve(hint, store, sink, context.getAppContext(), null, null);
                if (found == null) {
                    filtered.add(hint.get());
                }
            }
            if (!filtered.isEmpty()) {
                processBatches(filtered, sink.getMinSamples(), false);
            }
            doneLatch.countDown();
            return;
        }

        this.running = true;
        this.finished = false;

        long setupTime = System.nanoTime();

        flushPending(false);

        statsLock.lock();
        try {
            // Milliseconds spent in flushPending are added to the shared totals.
            timing[0] += (System.nanoTime() - setupTime) / 1000000L;
            Logger.infoFormatted(Strings.decode(""),
                    Strings.decode(""),
                    items.size(),
                    (System.nanoTime() - setupTime) / 1000000L);
            timing[1] += 1L;
        } finally {
            statsLock.unlock();
        }

        // Setting finished before clearing running means a completed worker never looks unstarted
        // to DispatchHandler's idle checks.
        this.finished = true;
        this.running = false;
        this.release();
    }
}
