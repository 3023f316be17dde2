/*
 * Wraps a Callable as a Runnable for an executor. A returned value or a thrown Exception is handed
 * to the future through TaskFuture's static setters.
 */
package com.cyroza.engine.util.executor;

import java.util.concurrent.Callable;

// Runs a callable and completes its future with what it returns.
public final class CallableTask implements Runnable {
    public final BoundedExecutor owner;
    public final Callable callable;
    public final TaskFuture future;

    public CallableTask(BoundedExecutor owner, Callable callable, TaskFuture future) {
        this.owner = owner;
        this.callable = callable;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            TaskFuture.setResult(future, callable.call());
        } catch (Exception e) {
            // Checked and runtime exceptions end up in the future instead of leaving run.
            TaskFuture.setError(future, e);
        }
    }
}
