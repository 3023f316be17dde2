package app.clean.service.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A scan run on threads of its own: produce() finds the results, finish() reports the end once every
 * other thread of the run is done. runningCount counts the run's threads; a run starts only from 0.
 */
public abstract class ScanTask<R> {
    public final AtomicInteger runningCount = new AtomicInteger(0);
    public final List<R> results = Collections.synchronizedList(new ArrayList<>());

    protected abstract void produceAll();

    protected abstract void onFinished();

    public static void produce(ScanTask<?> task) {
        try {
            task.produceAll();
        } finally {
            task.leave();
        }
    }

    public static void finish(ScanTask<?> task) {
        synchronized (task) {
            while (task.runningCount.get() > 1) {
                try {
                    task.wait(100L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        try {
            task.onFinished();
        } finally {
            task.runningCount.decrementAndGet();
        }
    }

    protected final void leave() {
        runningCount.decrementAndGet();
        synchronized (this) {
            notifyAll();
        }
    }
}
