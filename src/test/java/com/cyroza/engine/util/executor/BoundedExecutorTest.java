/*
 * Checks three behaviours of a BoundedExecutor built with a bound of 1 and the name "test".
 * awaitTermination with a zero wait must answer false while a task still runs. A task that throws
 * must end its Future with that same exception as the cause. shutdown must let both the running
 * task and one queued behind it finish. Latches hold tasks in place so each check sees a known
 * state, and each test has a 10-second timeout so a hang fails instead of blocking the run.
 */
package com.cyroza.engine.util.executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BoundedExecutorTest {
    @Test(timeout = 10000)
    public void awaitingNoTimeWhileBusyAnswersFalse() throws Exception {
        BoundedExecutor executor = new BoundedExecutor(1, "test");
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                // The task blocks until the finally below counts down, so the executor is surely
                // busy when awaitTermination is called.
                done.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            // A zero wait must return false at once instead of waiting for the blocked task.
            assertFalse(executor.awaitTermination(0, TimeUnit.MILLISECONDS));
        } finally {
            done.countDown();
            executor.shutdownNow();
        }
    }

    @Test(timeout = 10000)
    public void aFailingTaskEndsItsFutureWithTheError() throws Exception {
        BoundedExecutor executor = new BoundedExecutor(1, "test");
        IllegalStateException error = new IllegalStateException();
        // The cast selects submit(Runnable). The lambda throws the very instance the test keeps,
        // so assertSame can compare by identity.
        Future future = executor.submit((Runnable) () -> {
            throw error;
        });
        try {
            future.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertSame(error, e.getCause());
        } finally {
            executor.shutdownNow();
        }
    }

    @Test(timeout = 10000)
    public void shutdownLetsQueuedAndRunningTasksFinish() throws Exception {
        BoundedExecutor executor = new BoundedExecutor(1, "test");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger finished = new AtomicInteger();
        executor.execute(() -> {
            started.countDown();
            try {
                release.await();
                finished.incrementAndGet();
            } catch (InterruptedException ignored) {
            }
        });
        // With a bound of 1, this second task waits behind the first, which is held on the release
        // latch.
        executor.execute(finished::incrementAndGet);
        // Waiting on started ensures shutdown is called while the first task is running, not
        // before it has begun.
        started.await();
        executor.shutdown();
        release.countDown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // 2 means both the held task and the queued one ran to the end after shutdown.
        assertEquals(2, finished.get());
    }
}
