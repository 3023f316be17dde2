/*
 * Assembles a scheduler ScanTask step by step. Each with method writes into the one task the
 * builder owns, and build returns that task after checking item, provider, cache and context,
 * throwing IllegalArgumentException for the first null one.
 */
package com.cyroza.engine.scheduler;

import android.content.Context;

import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.store.AppEntryCache;

import lib.text.codec.Strings;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ScanTaskBuilder {
   public final ScanTask task = new ScanTask((byte)0);

   public final ScanTask build() {
      if (ScanTask.getItem(this.task) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (ScanTask.getProvider(this.task) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (ScanTask.getCache(this.task) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (ScanTask.getContext(this.task) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         return this.task;
      }
   }

   public final ScanTaskBuilder withContext(Context context) {
      ScanTask.setContext(this.task, context);
      return this;
   }

   public final ScanTaskBuilder withCache(AppEntryCache cache) {
      ScanTask.setCache(this.task, cache);
      return this;
   }

   public final ScanTaskBuilder withProvider(ScanOptionProvider provider) {
      ScanTask.setProvider(this.task, provider);
      return this;
   }

   /**
    * Copies five values in one step: priority to policy, max cache bytes to sizeLimit, throttle
    * policy to settings, intervals to ignoredIds and connect timeout to timeoutMs. build does not
    * check these, yet resolveItem calls policy whenever a cache lookup returns an entry, so a task
    * meant to run needs this call.
    */
   public final ScanTaskBuilder withConfig(ConfigReader config) {
      ScanTask.setPolicy(this.task, config.getPriority());
      // With a limit of 0, only files whose length is 0, including missing ones, are scanned
      // locally.
      ScanTask.setSizeLimit(this.task, config.getMaxCacheBytes());
      ScanTask.setSettings(this.task, config.getThrottlePolicy());
      ScanTask.setIgnoredIds(this.task, config.getIntervals());
      ScanTask.setTimeoutMs(this.task, config.getConnectTimeout());
      return this;
   }

   public final ScanTaskBuilder withListener(ScanListener listener) {
      ScanTask.setListener(this.task, listener);
      return this;
   }

   public final ScanTaskBuilder withItem(com.cyroza.engine.scan.ScanTask item) {
      ScanTask.setItem(this.task, item);
      return this;
   }

   public final ScanTaskBuilder withLatch(CountDownLatch latch) {
      ScanTask.setLatch(this.task, latch);
      return this;
   }

   /**
    * Not checked by build, yet run reads this flag whenever it has a result to report.
    */
   public final ScanTaskBuilder withCancelled(AtomicBoolean cancelled) {
      ScanTask.setCancelled(this.task, cancelled);
      return this;
   }
}
