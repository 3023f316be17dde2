package com.cyroza.engine.scheduler;

import java.util.concurrent.atomic.AtomicBoolean;

// Ends a scan run once: tells its callback the run is over.
public final class ResultHandler {
    public final TaskCallback callback;
    public final AtomicBoolean done = new AtomicBoolean(false);

    public ResultHandler(TaskCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        if (done.compareAndSet(false, true) && callback != null) {
            callback.onFinished();
        }
    }
}
