/*
 * DispatchHandler is a message-loop thread that receives completed scan tasks and resolves them
 * through JobMerger. Resolved tasks go straight to the listener; the rest are queued in pending
 * until a Worker is started on a new thread to process a copy of them. Message 1 carries a task
 * and decides whether to flush now, based on time since the last flush, pending size against a
 * batch limit, and timing averages. Message 2 is a delayed re-check that flushes pending once the
 * current worker is idle. quit blocks further handling, cancels the current worker and clears the
 * listener under the write lock.
 */
package com.cyroza.engine.scheduler;

import android.os.Message;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.scan.Checker;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.detect.scan.helpers.JobMerger;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DispatchHandler extends MessageLoopThread {

    /**
     * Set only by quit; submitJob, scheduleDelayed and handleMessage check it first so nothing new
     * is posted or handled afterwards.
     */
    public final AtomicBoolean quitting = new AtomicBoolean(false);

    /**
     * Holds tasks JobMerger could not resolve. It is replaced with a new list whenever a worker is
     * started from it.
     */
    public List<ScanTask> pending = new ArrayList<ScanTask>();

    /**
     * Grows by 3 on each power-save flush, so the threshold steps get larger each time: 500
     * becomes 2000, then 5000.
     */
    public long growthCount;

    /**
     * The read lock is held around listener calls, and the write lock is taken when quit clears
     * the listener.
     */
    public final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();

    public AppEntryCache store;

    public EngineContext context;

    public ScanListener sink;

    public ConfigReader config;

    public Checker status;

    public Worker worker;
    /**
     * The cancelled placeholder from start2; comparing worker with it tells whether any batch has
     * been started.
     */
    public Worker pendingWorker;
    /**
     * Written by setMaxParallel. Zero disables the count-based and timing-based batch-limit
     * adjustments in handleMessage.
     */
    public volatile int maxParallel;
    /**
     * Counts type 1 messages handled, including cancelled tasks, and is compared with maxParallel.
     */
    public int processedCount;

    /**
     * timings[0] sums the job time reported by JobMerger and timings[1] counts the contributions;
     * computeAverage divides them.
     */
    public long[] timings = new long[2];
    /**
     * Set at construction and at each worker start, so the first timeout is measured from
     * creation.
     */
    public long lastFlushNanos;
    public long timeoutNanos;
    /**
     * In power-save mode, timings[0] exceeding this forces a flush and raises the threshold.
     */
    public long threshold = 500L;

    public DispatchHandler() {
        super(Strings.decode(""));
        Worker.resetStats();
        this.maxParallel = 0;
        this.growthCount = 0L;
        this.lastFlushNanos = System.nanoTime();
    }

    public static long setTimeoutNanos(DispatchHandler handler, long timeout) {
        handler.timeoutNanos = timeout;
        return timeout;
    }

    public static EngineContext setContext(DispatchHandler handler, EngineContext context) {
        handler.context = context;
        return context;
    }

    public static AppEntryCache setStore(DispatchHandler handler, AppEntryCache store) {
        handler.store = store;
        return store;
    }

    public static ConfigReader setConfig(DispatchHandler handler, ConfigReader config) {
        handler.config = config;
        return config;
    }

    public static ScanListener getListener(DispatchHandler handler) {
        return handler.sink;
    }

    public static ScanListener setListener(DispatchHandler handler, ScanListener listener) {
        handler.sink = listener;
        return listener;
    }

    public static Checker setStatus(DispatchHandler handler, Checker status) {
        handler.status = status;
        return status;
    }

    private void scheduleDelayed(long v2) {
        if (quitting.get()) {
            return;
        }
        super.sendEmptyDelayed(2, v2);
    }

    private long computeAverage() {
        // Falls back to 100 with no samples or a zero result. For example, 250 over 3 gives 83
        // after truncation, while 2 over 3 gives 0 and so 100.
        if (timings[1] == 0L) {
            return 100L;
        }
        long result = (long) (1.0F * timings[0] / timings[1]);
        if (result == 0L) {
            return 100L;
        }

        return result;
    }

    public static AppEntryCache getStore(DispatchHandler handler) {
        return handler.store;
    }

    public static ConfigReader getConfig(DispatchHandler handler) {
        return handler.config;
    }

    private Worker buildWorker() {
        // The worker gets a copy of pending, so replacing pending later does not affect its items.
        // It reports to the listener directly.
        WorkerBuilder builder = new WorkerBuilder();
        builder.withItems(new ArrayList<ScanTask>(pending))
                .withContext(context)
                .withStore(store)
                .withConfig(config)
                .withListener(sink);
        return builder.build();
    }

    public static EngineContext getContext(DispatchHandler handler) {
        return handler.context;
    }

    public static Checker getStatus(DispatchHandler handler) {
        return handler.status;
    }

    // The first worker is cancelled and never started; it only marks that no batch has run yet.
    public static void start2(DispatchHandler handler) {
        // Cancelled immediately, so even if it ran, its listener calls and batch loop would be
        // skipped.
        handler.pendingWorker = handler.buildWorker();
        handler.pendingWorker.cancel();
        handler.worker = handler.pendingWorker;
    }

    public final void submitJob(ScanTask task) {
        if (quitting.get()) {
            return;
        }
        // Posted with zero delay so each task is handled on the loop thread in submission order.
        super.sendDelayed(1, task, 0L);
    }

    public final void setMaxParallel(int proccessed) {
        this.maxParallel = proccessed;
    }

    /**
     * Handles type 1 (a completed task) and type 2 (a delayed re-check); any other type returns
     * false, so it is not treated as handled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        ScanTask completed;
        if (quitting.get()) {
            return true;
        }
        switch (msg.what) {
            case 1:
                // A type 1 message without a ScanTask is consumed silently.
                if (!(msg.obj instanceof ScanTask)) {
                    return true;
                }
                completed = (ScanTask) msg.obj;
                Logger.infoFormatted(
                        Strings.decode(""),
                        Strings.decode(""),
                        new Object[]{completed.request.versionName}
                );
                processedCount++;
                // Cancelled tasks still count toward processedCount but are neither resolved nor
                // queued.
                if (!completed.cancelled) {
                    AtomicLong jobTime = new AtomicLong(0L);
                    AtomicReference<ScanTask> taskHolder = new AtomicReference<ScanTask>();
                    taskHolder.set(completed);
                    // A non-null result means the task is settled and is reported at once. Null
                    // means it still needs processing, and the possibly replaced task left in
                    // taskHolder is the one queued.
                    ScanTask finalCompleted = JobMerger.resolve(taskHolder, store, config, context.getAppContext(), quitting, jobTime);
                    long jobElapsed = jobTime.get();
                    timings[0] += jobElapsed;
                    timings[1] += 1;
                    if (finalCompleted != null) {
                        if (!quitting.get()) {
                            // The read lock keeps quit from clearing sink between the null check
                            // and the call.
                            Lock readLock = stateLock.readLock();
                            readLock.lock();
                            try {
                                if (sink != null) {
                                    sink.onResultWithFlag(finalCompleted, 4);
                                }
                            } finally {
                                readLock.unlock();
                            }
                        }
                    } else {
                        pending.add(taskHolder.get());
                    }
                }
                if (quitting.get()) {
                    break;
                }
                long timeoutNanos = TimeUnit.MILLISECONDS.toNanos(this.timeoutNanos);
                // A flush counts as overdue only when lastFlushNanos is positive and more than the
                // timeout has passed since the last worker start.
                boolean timedOutSinceFlush = lastFlushNanos > 0L && System.nanoTime() - lastFlushNanos > timeoutNanos;
                // A timed-out batch with pending tasks and an idle worker is flushed right away.
                boolean shouldFlush = true;
                flushCheck:
                if (!timedOutSinceFlush || pending.isEmpty() || this.worker.isRunning()) {
                    // When status evaluates to 2, the default batch limit rises from 100 to 120.
                    boolean powerSave = status.evaluate() == 2;
                    int batchLimit = powerSave ? 120 : 100;
                    if (maxParallel > 0) {
                        // Once the handled count equals maxParallel, the decision depends only on
                        // whether the worker is idle, not on pending size.
                        if (processedCount == maxParallel) {
                            shouldFlush = !this.worker.isRunning() || this.worker.isFinished();
                            break flushCheck;
                        }
                        long averageTime = computeAverage();
                        // An average below 15 skips flushing for this message.
                        if (averageTime < 15L) {
                            shouldFlush = false;
                            break flushCheck;
                        }
                        long averageElapsed = Worker.averageElapsed();
                        long interval = Clock.getInterval();
                        // Integer arithmetic: with interval 1000, average 100, maxParallel 2 and
                        // averageElapsed 2000, (900*2-2000)/1000 truncates to 0. With a timeout of
                        // 5000, that gives a limit of (5000-2000)/100 = 30; a non-positive result
                        // keeps the default.
                        if (((interval - averageTime) * maxParallel - averageElapsed) / interval <= 0L) {
                            int adjustedLimit = (int) ((this.timeoutNanos - averageElapsed) / averageTime);
                            if (adjustedLimit > 0) {
                                batchLimit = adjustedLimit;
                            }
                        }
                    }
                    shouldFlush = pending.size() >= batchLimit;
                    // The threshold is raised whenever this condition holds, even if a busy worker
                    // cancels the flush just below.
                    if (powerSave && (shouldFlush || timings[0] > threshold)) {
                        growthCount += 3L;
                        this.threshold += 500L * growthCount;
                        shouldFlush = true;
                    }
                    // The placeholder has never run, so it counts as idle here.
                    if (shouldFlush && (!this.worker.isRunning() || this.worker.isFinished())) {
                        shouldFlush = true;
                    } else {
                        shouldFlush = false;
                    }
                }
                if (shouldFlush) {
                    Logger.infoFormatted(
                            Strings.decode(""),
                            Strings.decode(""),
                            pending.size()
                    );
                    // A started worker that has not yet set running passes the idle test above but
                    // is rejected here, because it is neither the placeholder nor finished.
                    if (pendingWorker.equals(this.worker) || this.worker.isFinished()) {
                        this.worker = buildWorker();
                        pending = new ArrayList<ScanTask>();
                        new Thread(this.worker, Strings.decode("")).start();
                        lastFlushNanos = System.nanoTime();
                    }
                }
                // No re-check is scheduled when quitting, when the maxParallel count triggered a
                // flush, or when another type 1 message is already queued to re-evaluate.
                if (quitting.get() || maxParallel > 0 && processedCount == maxParallel && shouldFlush || super.hasPending(1)) {
                    break;
                }
                scheduleDelayed(Worker.averageElapsed());
                break;
            case 2:
                if (quitting.get()) {
                    break;
                }
                long shouldFlush_timeNanos = TimeUnit.MILLISECONDS.toNanos(this.timeoutNanos);
                // Here shouldFlush is true while the timeout has not yet passed. In that case
                // queued type 1 messages are left to decide.
                shouldFlush = lastFlushNanos <= 0L || System.nanoTime() - lastFlushNanos <= shouldFlush_timeNanos;
                if (super.hasPending(1) && shouldFlush) {
                    break;
                }
                if (pending.isEmpty() || quitting.get()) {
                    break;
                }
                // A busy worker defers the flush by the current average job time.
                if (this.worker.isRunning() && !this.worker.isFinished()) {
                    scheduleDelayed(computeAverage());
                    break;
                }
                if (quitting.get()) {
                    break;
                }
                Logger.infoFormatted(
                        Strings.decode(""),
                        Strings.decode(""),
                        pending.size()
                );
                // Unlike message 1, this path starts a worker without the placeholder check.
                // Resetting pending afterwards is fine because buildWorker copied it.
                this.worker = buildWorker();
                if (quitting.get()) {
                    break;
                }
                new Thread(this.worker, Strings.decode("")).start();
                pending = new ArrayList<ScanTask>();
                lastFlushNanos = System.nanoTime();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public final boolean quit() {
        quitting.set(true);
        super.removePending(new int[]{1, 2});
        worker.cancel();
        Lock writeLock = stateLock.writeLock();
        writeLock.lock();
        sink = null;
        writeLock.unlock();

        return super.quit();
    }
}
