/*
 * Resolves one scan item. resolveItem tries an accepted cache entry found with 2, then an entry
 * found with 1, then a provider scan for files within the size limit; otherwise it stores the item
 * as unresolved and submits a query request. run reports the outcome to the listener with source 2
 * and updates timing figures shared by all tasks under one static lock, while fetchItem returns
 * the outcome directly after an optional latch wait. Items and results are of type
 * com.cyroza.engine.scan.ScanTask, not this class.
 */
package com.cyroza.engine.scheduler;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.cache.CacheManager;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.scan.app.config.policy.ScanPolicy;
import com.cyroza.engine.scan.app.config.policy.ScanReporter;
import com.cyroza.engine.core.scan.request.QueryRequest;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.scan.engine.helper.JobUpdater;
import com.cyroza.engine.detect.scan.util.ScanItemUtils;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanTask implements Runnable {
   /**
    * Timing figures shared by every task: firstRunNanos is stamped by the first run after a reset,
    * and averageDelayMs starts at 300 and is recomputed in run. All of them are read and written
    * under lock.
    */
   public static long firstRunNanos;
   public static long lastSampleNanos;
   public static long averageDelayMs = 300L;
   public static long runCount;
   public static ReentrantLock lock = new ReentrantLock();

   /**
    * Called from ScanController.start when mode bit 2 is set, so each local pass measures from its
    * own first run.
    */
   public static void resetStats() {
      lock.lock();

      try {
         runCount = firstRunNanos = lastSampleNanos = 0L;
         averageDelayMs = 300L;
      } finally {
         lock.unlock();
      }

   }

   public static long getAverageDelay() {
      lock.lock();

      long delay;
      try {
         delay = averageDelayMs;
      } finally {
         lock.unlock();
      }

      return delay;
   }

   public com.cyroza.engine.scan.ScanTask item;
   public ScanOptionProvider provider;
   public AtomicBoolean cancelled;
   public AppEntryCache cache;
   public ScanPolicy policy;
   public long sizeLimit;
   public ScanReporter settings;
   /**
    * Entries that ScanItemUtils.matches finds in these IDs are treated as if no cached entry
    * existed.
    */
   public long[] ignoredIds;
   /**
    * Optional and used only by fetchItem, which counts it down and then waits up to timeoutMs
    * minus the time already spent.
    */
   public CountDownLatch latch;
   public long timeoutMs;
   public Context context;
   public ScanListener listener;

   public ScanTask() {
   }

   public ScanTask(byte unused) {
      this();
   }

   public static long setSizeLimit(ScanTask task, long sizeLimit) {
      task.sizeLimit = sizeLimit;
      return sizeLimit;
   }

   public static Context setContext(ScanTask task, Context context) {
      task.context = context;
      return context;
   }

   public static AppEntryCache setCache(ScanTask task, AppEntryCache cache) {
      task.cache = cache;
      return cache;
   }

   public static ScanOptionProvider setProvider(ScanTask task, ScanOptionProvider provider) {
      task.provider = provider;
      return provider;
   }

   public static ScanPolicy setPolicy(ScanTask task, ScanPolicy policy) {
      task.policy = policy;
      return policy;
   }

   public static ScanReporter setSettings(ScanTask task, ScanReporter settings) {
      task.settings = settings;
      return settings;
   }

   public static ScanListener setListener(ScanTask task, ScanListener listener) {
      task.listener = listener;
      return listener;
   }

   public static com.cyroza.engine.scan.ScanTask getItem(ScanTask task) {
      return task.item;
   }

   public static com.cyroza.engine.scan.ScanTask setItem(ScanTask task, com.cyroza.engine.scan.ScanTask item) {
      task.item = item;
      return item;
   }

   public static CountDownLatch setLatch(ScanTask task, CountDownLatch latch) {
      task.latch = latch;
      return latch;
   }

   public static AtomicBoolean setCancelled(ScanTask task, AtomicBoolean cancelled) {
      task.cancelled = cancelled;
      return cancelled;
   }

   public static long[] setIgnoredIds(ScanTask task, long[] ignoredIds) {
      task.ignoredIds = ignoredIds;
      return ignoredIds;
   }

   public static long setTimeoutMs(ScanTask task, long timeoutMs) {
      task.timeoutMs = timeoutMs;
      return timeoutMs;
   }

   public static ScanOptionProvider getProvider(ScanTask task) {
      return task.provider;
   }

   public static AppEntryCache getCache(ScanTask task) {
      return task.cache;
   }

   public static Context getContext(ScanTask task) {
      return task.context;
   }

   /**
    * Derives resultCode from the signature: null or empty gives 5, one starting with the prefix
    * tested here gives 3, and any other gives 4.
    */
   public static void classifyItem(com.cyroza.engine.scan.ScanTask item) {
      String signature = item.signature;
      if (TextUtils.isEmpty(signature)) {
         item.resultCode = 5;
      } else if (signature.startsWith(Strings.decode(""))) {
         item.resultCode = 3;
      } else {
         item.resultCode = 4;
      }

   }

   /**
    * scheduleFlush is true from fetchItem and false from run, and only a fresh provider scan
    * schedules a flush. Returns null only when the cancel flag is set just before a scan would
    * start.
    */
   private com.cyroza.engine.scan.ScanTask resolveItem(boolean scheduleFlush) {
      // An item without a file hash cannot be looked up, so it is marked 9 and returned as is.
      if (TextUtils.isEmpty(this.item.getFileHash())) {
         this.item.resultCode = 9;
         this.item.updateResultState(this.item.scanMode, 2, false);
      } else {
         com.cyroza.engine.scan.ScanTask found = this.cache.find(this.item, 2);
         // The entry found with 2 is used only if it is present, not in ignoredIds and accepted by
         // the policy. Otherwise the item takes the provider's category, label and key before the
         // lookup with 1.
         if (found == null || ScanItemUtils.matches(found, this.ignoredIds) || !this.policy.accepts(found.resultCode)) {
            this.item.category = this.provider.getCategory();
            this.item.resultLabel = this.provider.getLabel();
            this.item.hashKey = this.provider.getKey();
            found = this.cache.find(this.item, 1);
            if (found != null) {
               found.updateResultState(this.item.scanMode, 2, true);
               classifyItem(found);
               return found;
            }

            File file = new File(this.item.request.versionName);
            // File.length returns 0 for a missing file, so such a path passes the size check and
            // goes to the provider scan.
            long length = file.length();
            if (length <= this.sizeLimit) {
               AtomicBoolean cancelled = this.cancelled;
               if (cancelled != null && cancelled.get()) {
                  return null;
               }

               found = this.provider.scan(this.item);
               Logger.infoFormatted(Strings.decode(""), Strings.decode(""), new Object[]{this.item.request.versionName});
               found.updateResultState(this.item.scanMode, 2, false);
               found.threatLevel = 1;
               classifyItem(found);
               this.cache.store(found, 1, true);
               if (scheduleFlush) {
                  // Flags 2 become cache flag 1 in DeferredScanRunnable, and repeated scans within
                  // five seconds share one run.
                  ScanScheduler.schedule(this.cache, 2);
               }

               return found;
            }

            // too large to scan locally: store it as unresolved and hand it to the query queue
            this.item.resultCode = 5;
            this.item.updateResultState(this.item.scanMode, 2, false);
            this.item.threatLevel = 1;
            this.item.resultCode = 5;
            this.cache.store(this.item, 1, true);
            JobUpdater.update(this.item, this.context, 2, this.settings);
            CacheManager.submit(new QueryRequest(this.item.request.buildPayload(), Long.toString(length)));
         } else {
            // For an accepted cached result, the state is 4 instead of the 2 used for fresh or
            // lookup-1 results.
            Logger.infoFormatted(Strings.decode(""), Strings.decode(""), new Object[]{this.item.request.versionName});
            found.updateResultState(this.item.scanMode, 4, true);
            return found;
         }
      }

      return this.item;
   }

   public final com.cyroza.engine.scan.ScanTask fetchItem() {
      // Timing covers only resolveItem, so a slow scan shortens or removes the latch wait; for
      // example, timeoutMs 3000 with 800 ms elapsed leaves up to 2200 ms.
      long startMs = System.currentTimeMillis();
      com.cyroza.engine.scan.ScanTask result = this.resolveItem(true);
      long elapsed = System.currentTimeMillis() - startMs;
      if (this.latch != null) {
         long remaining = this.timeoutMs - elapsed;
         if (remaining > 0L) {
            // wait out the remaining time, then prefer an accepted cached result
            this.latch.countDown();

            try {
               this.latch.await(remaining, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }

            // After the wait the cache is read again, and an accepted entry not in ignoredIds
            // replaces the local outcome.
            com.cyroza.engine.scan.ScanTask cached = this.cache.find(result, 2);
            if (cached != null && !ScanItemUtils.matches(cached, this.ignoredIds) && this.policy.accepts(cached.resultCode)) {
               result = cached;
            }
         }
      }

      if (result != null) {
         result.prepare(this.context, this.settings);
      }

      return result;
   }

   @Override
   public final void run() {
      lock.lock();

      try {
         if (firstRunNanos == 0L) {
            firstRunNanos = System.nanoTime();
         }
      } finally {
         lock.unlock();
      }

      // A cancelled item is skipped entirely: there is no result, no statistics update, and the
      // listener reference is kept.
      if (!this.item.cancelled) {
         com.cyroza.engine.scan.ScanTask result = this.resolveItem(false);
         if (result != null) {
            result.updateEngineType();
            if (!this.cancelled.get() && this.listener != null) {
               this.listener.onResultWithFlag(result, 2);
            }
         }

         lock.lock();

         try {
            ++runCount;
            // refresh the average time per task every tenth run
            if (runCount % 10L == 1L) {
               lastSampleNanos = System.nanoTime();
               // Gives the mean milliseconds per run since the first run, sampled on runs 1, 11,
               // 21 and so on; for example, 2200 ms after 11 runs gives 200. On run 1 the elapsed
               // time is near 0, so the floor of 1 keeps the figure positive.
               averageDelayMs = (long)(1.0F * (float)TimeUnit.NANOSECONDS.toMillis(lastSampleNanos - firstRunNanos) / (float)runCount);
               if (averageDelayMs <= 0L) {
                  averageDelayMs = 1L;
               }
            }
         } finally {
            lock.unlock();
         }

         this.listener = null;
      }

   }
}
