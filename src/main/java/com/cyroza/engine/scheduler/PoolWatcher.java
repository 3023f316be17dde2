package com.cyroza.engine.scheduler;

import java.util.concurrent.ThreadPoolExecutor;

// Runs in the executor's pool and shuts the pool down once it has been idle for a while.
public final class PoolWatcher implements Runnable {
    public static final long IDLE_MILLIS = 60000L;
    public final TaskExecutor owner;

    public PoolWatcher(TaskExecutor owner) {
        this.owner = owner;
    }

    public PoolWatcher(TaskExecutor owner, byte unused) {
        this(owner);
    }

    @Override
    public void run() {
        long idleSince = System.currentTimeMillis();
        while (true) {
            ThreadPoolExecutor pool = TaskExecutor.getPool(owner);
            if (pool == null || pool.isShutdown()) {
                return;
            }
            // This watcher is one of the active threads.
            if (pool.getActiveCount() > 1 || !pool.getQueue().isEmpty()) {
                idleSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - idleSince >= IDLE_MILLIS) {
                TaskExecutor.shutdownPool(owner);
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
