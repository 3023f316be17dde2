/*
 * Holds the outcome of one task run by a BoundedExecutor. setResult, setError and cancel each move
 * it to done, but only the first of them takes effect: later completions are ignored and a later
 * cancel returns false. Every state change happens under the future's own monitor and ends with
 * notifyAll, which wakes threads blocked in either get. Cancel also passes the task recorded by
 * setTask to the owner's removeTask.
 */
package com.cyroza.engine.util.executor;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// The pending result of a task submitted to a BoundedExecutor.
public final class TaskFuture implements Future {
    public final BoundedExecutor owner;
    public Runnable task;
    public Object result;
    public Throwable error;
    public boolean done;
    public boolean cancelled;

    public TaskFuture(BoundedExecutor owner) {
        this.owner = owner;
    }

    /**
     * Returns the same task, so a caller can record it and pass it on in one expression.
     */
    public static Runnable setTask(TaskFuture future, Runnable task) {
        future.task = task;
        return task;
    }

    public static void setResult(TaskFuture future, Object result) {
        synchronized (future) {
            // First completion wins; a result arriving after a cancel or an error is dropped.
            if (future.done) {
                return;
            }
            future.result = result;
            future.done = true;
            // Wakes every thread waiting in get so it can recheck done.
            future.notifyAll();
        }
    }

    public static void setError(TaskFuture future, Throwable error) {
        synchronized (future) {
            if (future.done) {
                return;
            }
            future.error = error;
            future.done = true;
            future.notifyAll();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only the state change is locked; removeTask runs after the monitor is released, so the
        // owner is called without holding this future's lock.
        synchronized (this) {
            if (done) {
                return false;
            }
            cancelled = true;
            done = true;
            notifyAll();
        }
        owner.removeTask(task, mayInterruptIfRunning);
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        // Loops because wait can return without a notify; done is the only exit condition.
        while (!done) {
            wait();
        }
        return report();
    }

    @Override
    public synchronized Object get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Deadline on the wall clock; with a timeout of 0 or less, left is at most 0 on the first
        // pass, so an unfinished future throws at once.
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            long left = end - System.currentTimeMillis();
            // Checking left > 0 before waiting also keeps wait from being called with 0, which
            // would wait with no limit.
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        return report();
    }

    private Object report() throws ExecutionException {
        // Cancellation is checked first, so a cancelled future reports CancellationException even
        // if error or result were set.
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }
}
