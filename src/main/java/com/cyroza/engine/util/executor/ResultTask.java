/*
 * Wraps a Runnable so that running it also completes a TaskFuture: the task runs, then the value
 * given at construction becomes the future's result, or a RuntimeException thrown by the task
 * becomes its error.
 */
package com.cyroza.engine.util.executor;

// Runs a task, then completes its future with the given value.
public final class ResultTask implements Runnable {
    public final BoundedExecutor owner;
    public final Runnable task;
    public final TaskFuture future;
    public final Object value;

    public ResultTask(BoundedExecutor owner, Runnable task, TaskFuture future, Object value) {
        this.owner = owner;
        this.task = task;
        this.future = future;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            task.run();
            TaskFuture.setResult(future, value);
        } catch (RuntimeException e) {
            TaskFuture.setError(future, e);
        }
    }
}
