/*
 * Splits a scan into one producer, which walks root() depth first and queues each regular file,
 * and workerCount workers, which take files from the queue and call analyze. produceAll queues one
 * END marker per worker in a finally block, so the markers are added even if the walk throws. work
 * counts each worker out of remainingWorkers and out of the task's runningCount through leave.
 */
package app.clean.service.task;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/** A scan whose producer walks a folder and queues its files, and whose workers look at each file. */
public abstract class ParallelScanTask<R> extends ScanTask<R> {
    /**
     * Compared by identity (==), so only this instance ends a worker.
     */
    private static final File END = new File("");

    public final LinkedBlockingQueue<File> files = new LinkedBlockingQueue<>();
    public final int workerCount;

    protected ParallelScanTask(int workerCount) {
        this.workerCount = workerCount;
    }

    protected abstract File root();

    protected abstract boolean isCancelled();

    protected abstract void analyze(File file);

    @Override
    protected void produceAll() {
        try {
            walk(root());
        } finally {
            for (int i = 0; i < workerCount; i++) {
                files.add(END);
            }
        }
    }

    private void walk(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (isCancelled()) {
                return;
            }
            // Symbolic links are skipped, so a link to a parent folder cannot make the walk loop
            // forever.
            if (Files.isSymbolicLink(child.toPath())) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child);
            } else if (child.isFile()) {
                // The queue is unbounded, so add never blocks the walk on slow workers.
                files.add(child);
            }
        }
    }

    public static void work(ParallelScanTask<?> task, AtomicInteger remainingWorkers) {
        try {
            while (true) {
                File file = task.files.take();
                if (file == END) {
                    break;
                }
                // After a cancel the worker still takes files without analyzing them, so its loop
                // still ends on its marker.
                if (!task.isCancelled()) {
                    task.analyze(file);
                }
            }
        } catch (InterruptedException e) {
            // An interrupted worker stops without its marker; the interrupt flag is set again for
            // the calling thread.
            Thread.currentThread().interrupt();
        } finally {
            remainingWorkers.decrementAndGet();
            task.leave();
        }
    }
}
