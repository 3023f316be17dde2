/*
 * BatchWorker is a Worker that pulls its tasks from a JobSource instead of receiving a fixed list.
 * It resolves each task through JobMerger and then hands the collected list to the inherited
 * flushPending path. run drains the fetched list one task at a time. Unresolved tasks with result
 * code 0 or 8 are re-marked 11 and stored, and the loop stops once batchLimit of those have been
 * stored.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.detect.scan.helpers.JobMerger;
import com.cyroza.engine.scan.engine.job.JobSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lib.text.codec.Strings;

public final class BatchWorker extends Worker {

    public final int batchLimit;
    /**
     * Cleared by release at the end of run, and run reads it first, so each instance supports a
     * single run.
     */
    public JobSource source;

    public BatchWorker(JobSource source, int batchLimit) {
        this.source = source;
        this.batchLimit = batchLimit;
    }

    @Override
    public final void release() {
        super.release();
        this.source = null;
    }

    @Override
    public final void run() {
        this.running = true;
        this.finished = false;
        List<ScanTask> tasks = source.fetchTasks();
        // A null or empty fetch only marks the worker finished; items and the store are not
        // touched.
        if (tasks == null || tasks.isEmpty()) {
            running = false;
            finished = true;
            return;
        }
        List<ScanTask> result = new ArrayList<ScanTask>();
        // The holder lets JobMerger.resolve replace the task, which is why the loop reads
        // ref.get() instead of keeping the removed element.
        AtomicReference<ScanTask> ref = new AtomicReference<ScanTask>();
        int i = 0;
        while (!tasks.isEmpty()) {
            ref.set(tasks.remove(0));
            ScanTask newTask = JobMerger.resolve(ref, store, sink, context.getAppContext(), null, null);
            ScanTask task = ref.get();
            if (newTask == null) {
                int resultCode = task.resultCode;
                // Only codes 0 and 8 count toward batchLimit. With batchLimit 3, the loop stops
                // after the third such task even if tasks still holds more.
                if (resultCode == 0 || resultCode == 8) {
                    task.resultCode = 11;
                    store.store(task, 2, false);

                    i++;
                }
                result.add(task);
            } else {
                result.add(newTask);
            }
            if (i == batchLimit) {
                break;
            }
        }
        items = result;
        // The flush runs only when every fetched task was consumed and canRun allows it. If
        // batchLimit stopped the loop early, items is set but nothing is processed here.
        if (tasks.isEmpty() && canRun()) {
            flushPending(true);
            ScanScheduler.schedule(store, 4);
            context.getPreferences().putLong(Strings.decode(""), System.currentTimeMillis());
        }
        running = false;
        finished = true;
        release();
    }
}
