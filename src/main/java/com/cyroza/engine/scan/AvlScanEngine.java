/*
 * Scan engine that checks single files synchronously and runs one batch scan at a time. submitScan
 * stops any running batch task and waits on taskDone until ScanCompletionCallback clears
 * currentTask under lock, then builds and starts the next task. cancelTask stops the current task
 * without waiting for it to clear. Single-file scans go through the TaskExecutor, which uses the
 * ScanOptionHolder that updateScanOption and ConfigChangeListener keep in step with the config.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.cache.CacheManager;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.cache3.StringResourceCache;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.config.BackoffConfig;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.scan.app.config.policy.BackoffPolicy;
import com.cyroza.engine.scan.engine.filter.PackageNameFilter;
import com.cyroza.engine.scan.engine.helper.JobQueue;
import com.cyroza.engine.scan.engine.helper.JobUpdater;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.scheduler.RequestBuilder;
import com.cyroza.engine.scheduler.ScanController;
import com.cyroza.engine.scheduler.TaskExecutor;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NetworkUtils;

import lib.text.codec.Strings;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class AvlScanEngine extends ScanEngine implements ScanControl {
   public final AppEntryCache engineInfo;
   public final ReentrantLock lock;
   public final Condition taskDone;
   public final TaskExecutor scanner;
   public ScanOptionProvider optionProvider;
   public final ConfigReader config;
   public final Context context;
   /**
    * Volatile so a change from setEnabled is seen by canUseCache and isReady, which read it
    * without holding lock.
    */
   public volatile boolean enabled;
   public final Checker listener;
   /**
    * Guarded by lock: non-null while a batch scan runs, set in submitScan and reset to null by
    * ScanCompletionCallback through clearTask.
    */
   public ScanController currentTask;
   public JobQueue scanRunner;

   public AvlScanEngine(AbstractStorage storage, Checker checker) {
      super(storage);
      this.listener = checker;
      this.enabled = true;
      this.context = storage.getContext();
      // The option provider must exist before the TaskExecutor, which receives it, and before
      // updateScanOption, which fills it.
      this.optionProvider = new ScanOptionHolder(this, (byte) 0);
      final ConfigReader reader = new ConfigReader(this.getCache());
      BackoffConfig backoffConfig = new BackoffConfig(this.getCache());
      reader.setParsedConfig(backoffConfig);
      this.config = reader;
      storage.addListener(new ConfigChangeListener(this, (byte) 0));
      String[] engineMetadata = new String[]{AVLA.getInstance().getEngineVersion(), AVLA.getInstance().getSigLibVersion()};
      this.engineInfo = new AppEntryCache(this.context, reader, engineMetadata);
      this.scanner = new TaskExecutor(this, this.optionProvider, this.engineInfo, reader);
      // Runs after config and optionProvider are assigned, since updateScanOption reads both; it
      // gives the holder its first option before any scan.
      this.updateScanOption();
      this.scanRunner = new JobQueue(this.engineInfo);
      // lock and taskDone are created last; submitScan, pauseTask and the completion callback use
      // them.
      this.lock = new ReentrantLock();
      this.taskDone = this.lock.newCondition();
   }

   /**
    * These static accessors let ScanCompletionCallback and ConfigChangeListener reach the engine's
    * lock, task slot, config and engine info; clearTask always returns null.
    */
   public static ReentrantLock getLock(AvlScanEngine engine) {
      return engine.lock;
   }

   public static ScanController clearTask(AvlScanEngine engine) {
      engine.currentTask = null;
      return null;
   }

   public static Condition getTaskDone(AvlScanEngine engine) {
      return engine.taskDone;
   }

   public static void reloadOptions(AvlScanEngine engine) {
      engine.updateScanOption();
   }

   public static ConfigReader getConfig(AvlScanEngine engine) {
      return engine.config;
   }

   public static AppEntryCache getEngineInfo(AvlScanEngine engine) {
      return engine.engineInfo;
   }

   /**
    * Every condition must hold, and a missing config or backoff policy means false. Because of the
    * short-circuit &&, the network check runs only after the other checks pass.
    */
   private boolean canUseCache() {
      boolean canUse = this.getStorage().getSettings().getCloudSettings().isEnabled();
      ConfigReader config = this.config;
      BackoffPolicy backoffPolicy;
      if(config != null) {
         backoffPolicy = config.getBackoffPolicy();
      } else {
         backoffPolicy = null;
      }

      canUse = canUse && this.enabled && backoffPolicy != null && !backoffPolicy.isBlocked(0);
      return canUse && NetworkUtils.isNetworkConnected(this.context);
   }

   @Override
   public final synchronized int submitScan(JobSource jobSource, ScanCallback callback) {
      // Mode 6 when canUseCache holds, otherwise 2; the value goes to the builder through
      // setRetryCount.
      final int scanMode;
      if(this.canUseCache()) {
         scanMode = 6;
      } else {
         scanMode = 2;
      }

      // await releases lock while waiting, which lets ScanCompletionCallback take it, clear
      // currentTask and signal. The 1000 ms timeout and the loop re-check currentTask after
      // timeouts or spurious wake-ups; an interrupt is printed and the waiting continues.
      this.lock.lock();
      try {
         if(this.currentTask != null) {
            this.currentTask.stopAndWait(2);
            while(this.currentTask != null) {
               try {
                  this.taskDone.await(1000L, TimeUnit.MILLISECONDS);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
         }
      } finally {
         this.lock.unlock();
      }

      final RequestBuilder requestBuilder = new RequestBuilder();
      requestBuilder.setEngine(this)
              .setConfig(this.config)
              .setRetryCount(scanMode)
              .setJobSource(jobSource)
              .setCallback(callback)
              .setOptionProvider(this.optionProvider)
              .setEngineInfo(this.engineInfo)
              .setFilter(new PackageNameFilter(this.context.getPackageName()))
              .setListener(this.listener)
              .setCompletionCallback(new ScanCompletionCallback(this));

      // Assigning and starting under lock means a task that finishes at once cannot have its
      // completion callback clear currentTask before the assignment, since the callback must take
      // the same lock.
      this.lock.lock();
      try {
         this.currentTask = requestBuilder.build();
         currentTask.start();
      } finally {
         this.lock.unlock();
      }

      // Returns 0 in every case.
      return 0;
   }

   @Override
   public final void fillSignature(ScanTask task) {
      if(task != null) {
         if(!TextUtils.isEmpty(task.signature)) {
            StringResourceCache cache = StringResourceCache.getInstance(this);
            if(cache == null) {
               return;
            }

            String engineId = StringResourceCache.resolveLanguage();
            String cachedEngineId = task.engineId;
            if(TextUtils.isEmpty(task.signatureResult) || TextUtils.isEmpty(cachedEngineId) || !cachedEngineId.equals(engineId)) {
               task.engineId = engineId;
               task.signatureResult = cache.getString(task.signature);
            }
         }

      }
   }

   /**
    * Builds a fresh option from the current config, with the connection limit as flags and the
    * retry count as limit, and hands it to the holder, which stores its own copy() of it. Being
    * synchronized, it cannot interleave with another reload or with submitScan and cancelTask.
    */
   private synchronized void updateScanOption() {
      if(this.optionProvider != null) {
         AVLScanOption option = new AVLScanOption();
         option.setFlags(this.config.getConnectionLimit());
         option.setLimit(this.config.getRetryCount());
         this.optionProvider.setScanOption(option);
      }

   }

   /**
    * Returns -1 when no task is running; otherwise it asks the task to stop with code 1 and
    * returns 0 at once, without waiting for currentTask to clear as submitScan does.
    */
   private int pauseTask() {
      this.lock.lock();

      try {
         if(this.currentTask == null) {
            return -1;
         } else {
            this.currentTask.stopAndWait(1);
         }
      } finally {
         this.lock.unlock();
      }

      return 0;
   }

   @Override
   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Queues the source with the configured window size and returns true in every case.
    */
   public final boolean enqueueLoad(JobSource jobSource) {
      long windowBytes = this.config.getWindowBytes();
      this.scanRunner.enqueue(jobSource, windowBytes);
      return true;
   }

   @Override
   public final synchronized int cancelTask() {
      return this.pauseTask();
   }

   @Override
   public final ScanTask scanFile(ScanTask task) {
      JobUpdater.fillTask(task, this.context, this.config.getThrottlePolicy());
      String path = task.request.versionName;
      if(TextUtils.isEmpty(path)) {
         Logger.error(Strings.decode(""));
         return null;
      } else {
         File file = new File(path);
         if(!file.exists() || file.isDirectory()) {
            Object[] args = new Object[]{path};
            Logger.errorFormatted(Strings.decode(""), Strings.decode(""), args);
            return null;
         } else {
            task.scanMode = 6;
            CountDownLatch latch = null;
            if(this.canUseCache()) {
               latch = new CountDownLatch(2);
            }

            ScanTask result = this.scanner.executeTask(task, latch);
            if(result != null) {
               this.fillSignature(result);
               // A non-zero resultState returns before any record is made. With a zero state,
               // createRecord gives a record only when the request has a hash; that record then
               // gets a detected type and goes to CacheManager.
               if(result.resultState != 0) {
                  return result;
               }

               BaseRequest record = result.createRecord();
               if(record != null) {
                  result.setDetectedType(record, this.config.getThrottlePolicy());
                  CacheManager.submit(record);
               }
            }

            return result;
         }
      }
   }

   @Override
   public final boolean isReady() {
      return this.enabled;
   }
}
