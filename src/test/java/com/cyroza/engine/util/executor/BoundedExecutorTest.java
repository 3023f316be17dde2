package com.cyroza.engine.util.executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BoundedExecutorTest {
    @Test(timeout = 10000)
    public void awaitingNoTimeWhileBusyAnswersFalse() throws Exception {
        BoundedExecutor executor = new BoundedExecutor(1, "test");
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                done.await();
            } catch (InterruptedException ignored) {
            }
        });
        try {
            assertFalse(executor.awaitTermination(0, TimeUnit.MILLISECONDS));
        } finally {
            done.countDown();
            executor.shutdownNow();
        }
    }
}
