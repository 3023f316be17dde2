/*
 * Worker thread for BoundedExecutor that repeatedly takes tasks from the executor's shared queue
 * and runs them. It publishes the running task in currentTask so the executor can find and
 * interrupt it, and removes itself from the executor's worker list when its loop ends.
 */
package com.cyroza.engine.util.executor;

import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.util.concurrent.TimeUnit;

public final class PoolWorker extends Thread {
    /**
     * Non-null only while a task runs; shutdown reads it to interrupt only idle workers, and
     * removeTask reads it to find the thread running a task.
     */
    public Runnable currentTask;
    public final BoundedExecutor owner;

    public PoolWorker(BoundedExecutor owner, String name) {
        super(name);
        this.owner = owner;
    }

    public PoolWorker(BoundedExecutor owner) {
        this.owner = owner;
    }

    public static Runnable getCurrentTask(PoolWorker worker) {
        return worker.currentTask;
    }

    public final void run() {
        // Runs queued tasks until shutdown has emptied the queue or until no task arrives within the keep-alive time.
        while (!BoundedExecutor.getShutdown(this.owner) || !BoundedExecutor.getQueue(this.owner).isEmpty()) {
            try {
                // Clears any leftover interrupt flag, for example one from removeTask aimed at the
                // previous task, so that it cannot abort the next poll.
                Thread.interrupted();
                // Before shutdown, the poll waits up to the keep-alive time and a null result
                // makes the worker leave through the break. After shutdown it polls without
                // waiting, so the worker exits as soon as the queue is empty.
                if (BoundedExecutor.getKeepAliveMillis(this.owner) > 0L && !BoundedExecutor.getShutdown(this.owner)) {
                    this.currentTask = (Runnable) BoundedExecutor.getQueue(this.owner).poll(BoundedExecutor.getKeepAliveMillis(this.owner), TimeUnit.MILLISECONDS);
                } else {
                    this.currentTask = (Runnable) BoundedExecutor.getQueue(this.owner).poll();
                }

                if (this.currentTask != null) {
                    this.currentTask.run();
                    this.currentTask = null;
                    continue;
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting, such as the one shutdown sends, is logged and the
                // loop re-checks its condition.
                Logger.infoWithThrowable(Strings.text(""), Strings.text(""), e);
                continue;
            }
            break;
        }

        // Removal under the list lock, followed by notifyAll once the list is empty, is what wakes
        // awaitTermination.
        synchronized (BoundedExecutor.getWorkers(this.owner)) {
            BoundedExecutor.getWorkers(this.owner).remove(this);
            if (BoundedExecutor.getWorkers(this.owner).isEmpty()) {
                BoundedExecutor.getWorkers(this.owner).notifyAll();
            }

        }
    }
}
