package com.cyroza.engine.scheduler;

import com.cyroza.engine.detect.scan.job.ScanEventListener;
import com.cyroza.engine.scan.engine.job.JobSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    @Test
    public void aBatchWithNothingToDoEndsFinished() throws Exception {
        BatchWorker worker = new BatchWorker(new JobSource() {
            public void load(ScanEventListener listener) { }
            public void setCancelled(boolean cancelled) { }
        }, 10);
        // started on its own thread, as the task executor starts it
        Thread thread = new Thread(worker);
        thread.start();
        thread.join();

        assertTrue(worker.isFinished());
        assertFalse(worker.isRunning());
    }

    @Test
    public void resetTwiceWhileARunWaits() {
        ScanScheduler.schedule(null, 4);
        ScheduledExecutorService executor = ScanScheduler.executor;
        try {
            ScanScheduler.reset();
            ScanScheduler.reset();
        } finally {
            executor.shutdownNow();
        }
    }
}
