package common.suite.framework.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Loads a list of items off the main thread, processes them on a pool of threadCount threads and
 * reports each processed item in turn; a last call with last = true and no item ends the run.
 */
public abstract class BatchLoader<T> {
    private final int threadCount;

    public BatchLoader(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }

    public abstract List<T> loadItems();

    public abstract T processItem(int index, T item);

    public abstract void onItemLoaded(boolean last, T item);

    public void start() {
        new Thread(this::run, getClass().getSimpleName()).start();
    }

    private void run() {
        List<T> loaded = loadItems();
        List<T> items = loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
        ExecutorService pool = Executors.newFixedThreadPool(threadCount);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final T item = items.get(i);
            pool.submit(() -> deliver(false, processItem(index, item)));
        }
        pool.shutdown();
        try {
            pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        deliver(true, null);
    }

    private synchronized void deliver(boolean last, T item) {
        onItemLoaded(last, item);
    }
}
