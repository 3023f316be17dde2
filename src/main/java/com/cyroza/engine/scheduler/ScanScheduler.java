/*
 * Debounces cache flushes: each schedule call replaces a run that has not started with a new one
 * five seconds out. The new run carries the union of all flags requested since the last reset and
 * runs on one lazily created thread.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.NamedThreadFactory;

import lib.text.codec.Strings;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScanScheduler {
   public static ScheduledExecutorService executor;
   public static ScheduledFuture pending;
   public static int pendingFlags;

   public static void reset() {
      shutdownIfIdle();
   }

   public static synchronized void schedule(AppEntryCache cache, int flags) {
      ScheduledExecutorService ex = executor;
      if(ex == null) {
         executor = ex = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(Strings.decode("")));
      }

      // restart the delay and merge the flags of the replaced run
      ScheduledFuture p = pending;
      // A run whose delay has already passed is left alone, but its flags still carry over, since
      // pendingFlags is cleared only by shutdownIfIdle. For example, pending flags 2 plus a call
      // with 4 schedule one run with 6.
      if (p != null) {
         long delay = p.getDelay(TimeUnit.MILLISECONDS);
         if (delay > 0L) {
            p.cancel(false);
         }
      }


      flags |= pendingFlags;
      pendingFlags = flags;
      pending = ex.schedule(new DeferredScanRunnable(cache, flags), 5L, TimeUnit.SECONDS);
   }

   public static synchronized void shutdownIfIdle() {
      ScheduledExecutorService ex = executor;
      ScheduledFuture p = pending;
      // The executor is shut down only when there is no run or its delay has passed; pending state
      // is cleared either way.
      if (ex != null && (p == null || p.getDelay(TimeUnit.MILLISECONDS) < 0L)) {
         ex.shutdown();
         executor = null;
      }
      pending = null;
      pendingFlags = 0;
   }
}
