/*
 * Thread pool implementing ExecutorService over a shared blocking queue. execute enqueues each
 * task and starts a new PoolWorker whenever fewer than maxThreads workers are alive. Workers drain
 * the queue until they stay idle past the keep-alive time, or until shutdown leaves the queue
 * empty. The submit overloads pair a TaskFuture with an ExecutorTask, ResultTask or CallableTask
 * wrapper and hand the wrapper to execute. The workers list serves as both registry and monitor:
 * workers remove themselves under its lock and notify when it empties, which is what
 * awaitTermination waits for.
 */
package com.cyroza.engine.util.executor;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lib.text.codec.Strings;

public final class BoundedExecutor implements ExecutorService {
    /**
     * Once set, execute silently drops new tasks and every submit overload throws
     * RejectedExecutionException.
     */
    public boolean shutdown;
    /**
     * Guarded by synchronizing on the list itself in execute, removeTask, shutdown, shutdownNow
     * and the worker exit path; it is also the monitor that awaitTermination waits on.
     */
    public final List workers = new LinkedList();
    /**
     * Used only to number worker thread names, so names stay distinct even after workers exit and
     * are replaced.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(0);
    public final BlockingQueue queue;
    public final int maxThreads;
    public final long keepAliveMillis;
    public final String threadNamePrefix;

    public BoundedExecutor(int maxThreads, String threadNamePrefix) {
        // The default queue is an unbounded LinkedBlockingQueue, so the add in execute never fails
        // for lack of capacity.
        this(maxThreads, (BlockingQueue) new LinkedBlockingQueue(), threadNamePrefix);
    }

    public BoundedExecutor(int maxThreads, BlockingQueue queue, String threadNamePrefix) {
        this.maxThreads = maxThreads;
        this.queue = queue;
        // Fixed at 600000 ms, which is ten minutes: an idle worker waits this long for a task
        // before exiting.
        this.keepAliveMillis = 600000L;
        this.threadNamePrefix = threadNamePrefix;
    }

    public static boolean getShutdown(BoundedExecutor executor) {
        return executor.shutdown;
    }

    public static long getKeepAliveMillis(BoundedExecutor executor) {
        return executor.keepAliveMillis;
    }

    public static BlockingQueue getQueue(BoundedExecutor executor) {
        return executor.queue;
    }

    public static List getWorkers(BoundedExecutor executor) {
        return executor.workers;
    }

    /**
     * Interrupts the worker running the task when requested, otherwise removes it from the queue.
     */
    public final boolean removeTask(Runnable task, boolean interruptRunning) {
        if (interruptRunning) {
            synchronized (this.workers) {
                Iterator iterator = this.workers.iterator();

                while (iterator.hasNext()) {
                    PoolWorker worker = (PoolWorker) iterator.next();
                    // Workers are matched by identity on the task they are running. On a match the
                    // thread is interrupted and true is returned without touching the queue, so a
                    // running task stops only if it reacts to interruption.
                    if (PoolWorker.getCurrentTask(worker) == task) {
                        worker.interrupt();
                        return true;
                    }
                }
            }
        }

        // Otherwise, or when interruptRunning is false, a task that has not started is taken off
        // the queue; the result says whether it was found there.
        return this.queue.remove(task);
    }

    public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        // The deadline is measured from entry, so each wakeup that still finds workers only
        // shortens the remaining wait. Example: with a 5 s timeout and a wakeup after 2 s, the
        // next wait lasts 3000 ms.
        long start = System.currentTimeMillis();
        long timeoutMillis = unit.toMillis(timeout);
        synchronized (this.workers) {
            while (!this.workers.isEmpty()) {
                long remaining = timeoutMillis - (System.currentTimeMillis() - start);
                if (remaining <= 0L) {
                    return false;
                }
                // wait releases the workers lock, which lets exiting workers remove themselves and
                // call notifyAll once the list is empty.
                this.workers.wait(remaining);
            }
        }
        return true;
    }

    public final void execute(Runnable task) {
        if (!this.shutdown) {
            // The task is queued before the worker check, so a new or already polling worker picks
            // it up. Example: with maxThreads 2 and two live workers, a third call only enqueues.
            this.queue.add(task);
            synchronized (this.workers) {
                if (this.workers.size() < this.maxThreads) {
                    PoolWorker worker;
                    if (this.threadNamePrefix != null) {
                        // A name is the prefix, a Strings.text separator and the next counter
                        // value.
                        worker = new PoolWorker(this, this.threadNamePrefix + Strings.text("") + this.threadCounter.getAndIncrement());
                    } else {
                        worker = new PoolWorker(this);
                    }

                    this.workers.add(worker);
                    worker.start();
                }

            }
        }
    }

    public final List invokeAll(Collection tasks) {
        throw new UnsupportedOperationException();
    }

    public final List invokeAll(Collection tasks, long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public final Object invokeAny(Collection tasks) {
        throw new UnsupportedOperationException();
    }

    public final Object invokeAny(Collection tasks, long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public final boolean isShutdown() {
        return this.shutdown;
    }

    public final boolean isTerminated() {
        return this.shutdown && this.workers.isEmpty();
    }

    public final void shutdown() {
        // Only workers with no current task are interrupted, which wakes them from poll. Busy
        // workers finish their task and, because their loop continues while the queue is
        // non-empty, also run the remaining queued tasks before exiting.
        this.shutdown = true;
        synchronized (this.workers) {
            Iterator iterator = this.workers.iterator();

            while (iterator.hasNext()) {
                PoolWorker worker = (PoolWorker) iterator.next();
                if (PoolWorker.getCurrentTask(worker) == null) worker.interrupt();
            }
        }
    }

    public final List shutdownNow() {
        List pending = new LinkedList();
        // Queued tasks are moved out and returned, every worker is interrupted whether busy or
        // idle, and the flag is set last.
        this.queue.drainTo(pending);
        this.queue.clear();
        synchronized (this.workers) {
            Iterator iterator = this.workers.iterator();

            while (iterator.hasNext()) {
                Thread worker = (Thread) iterator.next();
                worker.interrupt();
            }
        }

        this.shutdown = true;
        return pending;
    }

    public final Future submit(Runnable task) {
        TaskFuture pending;
        if (!this.shutdown) {
            pending = new TaskFuture(this);
            ExecutorTask wrapper = new ExecutorTask(this, task, pending);
            // The future is bound to its wrapper before execute, so it already knows its task
            // before any worker can run it.
            TaskFuture.setTask(pending, wrapper);
            this.execute(wrapper);
            return pending;
        } else {
            String message = Strings.text("");
            throw new RejectedExecutionException(message);
        }
    }

    public final Future submit(Runnable task, Object value) {
        TaskFuture pending;
        if (!this.shutdown) {
            pending = new TaskFuture(this);
            // Same flow as the plain Runnable overload, with value passed to ResultTask alongside
            // the task and future.
            ResultTask wrapper = new ResultTask(this, task, pending, value);
            TaskFuture.setTask(pending, wrapper);
            this.execute(wrapper);
            return pending;
        } else {
            String message = Strings.text("");
            throw new RejectedExecutionException(message);
        }
    }

    public final Future submit(Callable callable) {
        TaskFuture pending;
        if (!this.shutdown) {
            pending = new TaskFuture(this);
            CallableTask wrapper = new CallableTask(this, callable, pending);
            TaskFuture.setTask(pending, wrapper);
            this.execute(wrapper);
            return pending;
        } else {
            String message = Strings.text("");
            throw new RejectedExecutionException(message);
        }
    }
}
