/*
 * Wraps a plain Runnable for submit: it runs the task and then completes its TaskFuture with a
 * null result, or on any Exception prints the stack trace and records the exception on the future
 * instead.
 */
package com.cyroza.engine.util.executor;

public final class ExecutorTask implements Runnable {
    public final Runnable task;
    public final TaskFuture future;
    public final BoundedExecutor owner;

    public ExecutorTask(BoundedExecutor owner, Runnable task, TaskFuture future) {
        this.owner = owner;
        this.task = task;
        this.future = future;
    }

    public final void run() {
        try {
            this.task.run();
            TaskFuture.setResult(this.future, (Object) null);
        } catch (Exception error) {
            error.printStackTrace();
            TaskFuture.setError(this.future, error);
        }

    }
}
