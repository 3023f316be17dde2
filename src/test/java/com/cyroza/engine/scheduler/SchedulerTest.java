/*
 * Three checks on scan scheduling. A BatchWorker whose job source loads nothing must end finished
 * on its own thread. ScanScheduler.reset must not fail when called twice in a row after a
 * schedule. Worker.flushPending must still hand every pending task to its executor when the
 * configured sample count is zero. The second test reads the static ScanScheduler.executor and
 * shuts it down itself.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.core.EngineStorage;
import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.store.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    @Test
    public void aBatchWithNothingToDoEndsFinished() throws Exception {
        // The source loads nothing and ignores cancellation, so the worker's run has no jobs to
        // process.
        BatchWorker worker = new BatchWorker(new JobSource() {
            public void load(ScanEventListener listener) { }
            public void setCancelled(boolean cancelled) { }
        }, 10);
        // started on its own thread, as the task executor starts it
        Thread thread = new Thread(worker);
        thread.start();
        // join makes sure the state checks below run only after the worker's run has returned.
        thread.join();

        assertTrue(worker.isFinished());
        assertFalse(worker.isRunning());
    }

    @Test
    public void resetTwiceWhileARunWaits() {
        ScanScheduler.schedule(null, 4);
        // The executor is read after schedule and shut down in finally, so its threads do not
        // outlive the test even if reset throws.
        ScheduledExecutorService executor = ScanScheduler.executor;
        try {
            ScanScheduler.reset();
            ScanScheduler.reset();
        } finally {
            executor.shutdownNow();
        }
    }

    @Test
    public void aZeroSampleCountStillScansEveryItem() {
        Worker worker = new Worker();
        worker.context = new EngineStorage(AppContext.getOrCreate(RuntimeEnvironment.getApplication()));
        // every setting reads as 0, the minimum sample count too
        worker.sink = new ConfigReader(key -> "0");
        List<Integer> slices = new ArrayList<>();
        // The executor records the size of each slice it is handed and returns no results.
        worker.executor = tasks -> {
            slices.add(tasks.size());
            // a run that doesn't end is stopped after a few slices
            if (slices.size() == 4) worker.cancel();
            return new ArrayList<ScanTask>();
        };
        // Two pending tasks while every setting reads 0. The run must still form slices that hold
        // tasks, rather than slices of zero that would never use up the list.
        worker.items = new ArrayList<>(Arrays.asList(new ScanTask(), new ScanTask()));
        worker.flushPending(true);

        // Two entries of 1 mean the tasks went out one per slice, and the run ended by itself
        // before the cancel at the fourth slice was needed.
        assertEquals("[1, 1]", slices.toString());
    }
}
