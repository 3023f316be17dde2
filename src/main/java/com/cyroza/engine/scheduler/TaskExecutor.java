/*
 * Runs scan tasks on a lazily created pool of three threads and, when the configured range allows,
 * first starts a background batch worker. runTask builds a task request from the executor's shared
 * context, provider, cache and options. With a latch it also submits a worker for the job to the
 * pool; without one it only returns the request's item. The pool lives in a field guarded by
 * poolMonitor, so a later execute call can recreate it after shutdownPool.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.detect.scan.session.ScanSession;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.NamedThreadFactory;
import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskExecutor {
    /**
     * The last started batch worker; under poolLock it is replaced only when absent or finished.
     */
    public BatchWorker batchWorker;
    public final EngineContext config;
    public final ConfigReader options;
    /**
     * Null until the first execute and again after shutdownPool; read and written under
     * poolMonitor, except in getPool, which reads it without the lock.
     */
    public ThreadPoolExecutor pool;
    public final Object poolMonitor;
    public final ReentrantLock poolLock;
    public final AppEntryCache resolver;
    public ScanOptionProvider listener;

    public TaskExecutor(EngineContext config, ScanOptionProvider provider, AppEntryCache cache, ConfigReader options) {
        this.poolLock = new ReentrantLock();
        this.poolMonitor = new Object();
        this.config = config;
        this.listener = provider;
        this.resolver = cache;
        this.options = options;
    }

    public static ThreadPoolExecutor getPool(TaskExecutor executor) {
        return executor.pool;
    }

    /**
     * The next execute builds a fresh pool, so work submitted after this call still runs.
     */
    public static void shutdownPool(TaskExecutor executor) {
        synchronized (executor.poolMonitor) {
            if (executor.pool != null) {
                executor.pool.shutdown();
                executor.pool = null;
            }
        }
    }

    /**
     * Creates the pool when there is none or it is shut down: three core and three maximum threads
     * with an unbounded queue, so submissions wait in the queue instead of adding threads. A
     * PoolWatcher is submitted to every new pool before any command.
     */
    private synchronized void execute(Runnable command) {
        synchronized (this.poolMonitor) {
            if (this.pool == null || this.pool.isShutdown()) {
                synchronized (this.poolMonitor) {
                    if (this.pool == null || this.pool.isShutdown()) {
                        this.pool = new ThreadPoolExecutor(3,3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new NamedThreadFactory(Strings.decode("")));
                        this.pool.execute(new PoolWatcher(this, (byte) 0));
                    }
                }
            }
            synchronized (this.poolMonitor) {
                if (this.pool != null) {
                    this.pool.execute(command);
                }
            }
        }
    }

    /**
     * Without a latch, no batch worker is started and nothing is submitted to the pool.
     */
    public final ScanTask runTask(ScanTask job, CountDownLatch latch) {
        if (latch != null) {
            int[] range = this.options.getRange();
            final int start = range[0];
            int end = range[1];
            if (start > 0 && end > 0) {
                // Start a batch worker when the stored timestamp is older than the configured hours
                final long timestamp = this.config.getPreferences().getLong(Strings.decode(""));
                // The first range value is read as hours. For start 24 the window is 24 × 3600 ×
                // 1000 = 86,400,000 ms, and a worker starts once the stored timestamp is older
                // than that.
                boolean recent = System.currentTimeMillis() - timestamp <= ((long) ((start * 3600) * 1000));
                if (!recent) {
                    ScanSession session = new ScanSession(this.config.getContext(), false, 0);
                    this.poolLock.lock();
                    try {
                        // The lock and this check keep two concurrent callers from each starting a
                        // worker; a finished worker is replaced.
                        if (this.batchWorker == null || this.batchWorker.isFinished()) {
                            this.batchWorker = (BatchWorker) new BatchWorkerBuilder(session, end).withStore(this.resolver).withConfig(this.options).withContext(this.config).build();
                            new Thread(this.batchWorker, Strings.decode("")).start();
                        }
                    } finally {
                        this.poolLock.unlock();
                    }
                }
            }
        }
        ScanTaskBuilder builder = new ScanTaskBuilder();
        // This builder yields the scheduler's own ScanTask type, whose fetchItem gives the
        // scan-level item returned at the end.
        com.cyroza.engine.scheduler.ScanTask request = builder.withContext(this.config.getContext()).withProvider(this.listener).withCache(this.resolver).withConfig(this.options).withLatch(latch).withItem(job).build();
        if (latch != null) {
            // The worker gets a new task wrapping the same request, not the caller's job object.
            ScanTask scanTask = new ScanTask(job.request);
            ArrayList tasks = new ArrayList();
            tasks.add(scanTask);
            execute(new WorkerBuilder().withItems(tasks).withConfig(this.options).withStore(this.resolver).withContext(this.config).withLatch(latch).build());
        }
        return request.fetchItem();
    }

    public final ScanTask executeTask(ScanTask job, CountDownLatch latch) {
        return runTask(job, latch);
    }
}
