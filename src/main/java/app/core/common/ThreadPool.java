/*
 * Holds two static executors that are created once, when the class loads, and that run on daemon
 * threads named pool-N and io-N. executor has a fixed size with an unbounded queue, and its idle
 * threads end after 30 s. ioExecutor hands each task to an idle thread or starts a new one, with
 * no upper bound, and ends idle threads after 60 s.
 */
package app.core.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The app's shared background executors: a bounded one for work, an unbounded one for blocking I/O. */
public final class ThreadPool {
    public static final ThreadPool INSTANCE = new ThreadPool();
    public static final ThreadPoolExecutor executor;
    public static final ThreadPoolExecutor ioExecutor;

    static {
        // Example: 8 cores give 8 threads, and a single core still gets 2.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory("pool"));
        // Lets even the core threads time out, so an idle app keeps no threads of this pool.
        executor.allowCoreThreadTimeOut(true);
        ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory("io"));
    }

    private ThreadPool() {
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
