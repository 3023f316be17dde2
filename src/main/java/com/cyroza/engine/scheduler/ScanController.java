/*
 * Drives one scan pass. start builds the task handler, a dispatch worker when mode bit 4 is set,
 * and a small executor, then submits a CallbackRelay that loads items from the job source with
 * this controller as listener. Each item reaching onResult is delivered at once when filtered, or
 * else sent to the dispatch worker, to a local ScanTask on the executor, or to both. Results
 * return through onResultWithFlag, where pendingItems parks the first of two answers per file hash
 * and seenIds stops a hash being delivered twice. stopAndWait and onCancel set the shared stopped
 * flag and queue a deferred flush through ScanScheduler.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.scan.Checker;
import com.cyroza.engine.detect.scan.EngineHost;
import com.cyroza.engine.scan.ScanCallback;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.scan.app.config.policy.ScanPolicy;
import com.cyroza.engine.detect.scan.filter.ScanFilter;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.detect.scan.util.ScanItemUtils;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.NamedThreadFactory;

import lib.text.codec.Strings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanController implements ScanListener {

   public ThreadPoolExecutor executor;
   public AppEntryCache cache;
   public EngineContext host;
   public ConfigReader config;
   // mode bit 2 runs local scan tasks, bit 4 hands items to the dispatch worker
   public int mode;
   public JobSource settings;
   public ScanCallback workerPool;
   public ScanOptionProvider provider;
   public TaskHandler handler;
   public DispatchHandler worker;
   public ScanPolicy policy;
   public ScanFilter filter;
   public ResultHandler resultHandler;
   public Checker resultPolicy;
   /**
    * Shared cancel flag, passed to the relay and to every local ScanTask, so setting it here
    * silences their callbacks and stops new local scans.
    */
   public final AtomicBoolean stopped = new AtomicBoolean(false);
   /**
    * Both are keyed by file hash and touched only inside the synchronized onResultWithFlag.
    */
   public final Set seenIds = new HashSet<>();
   public final Map pendingItems = new HashMap<>();
   /**
    * lock serializes start and stopAndWait; ready and started let stopAndWait wait until start has
    * finished.
    */
   public final ReentrantLock lock = new ReentrantLock();
   public final Condition ready = lock.newCondition();
   public volatile boolean started = false;

   public ScanController() {
   }

   public ScanController(byte unused) {
      this();
   }

   /**
    * Each static accessor sets or reads one field and returns the value; the aliases near the end
    * of the class delegate to them.
    */
   public static int setMode(ScanController controller, int mode) {
      controller.mode = mode;
      return mode;
   }

   public static EngineContext getHost(ScanController controller) {
      return controller.host;
   }

   public static EngineContext setHost(ScanController controller, EngineContext host) {
      controller.host = host;
      return host;
   }

   public static AppEntryCache setCache(ScanController controller, AppEntryCache cache) {
      controller.cache = cache;
      return cache;
   }

   public static ScanOptionProvider setProvider(ScanController controller, ScanOptionProvider provider) {
      controller.provider = provider;
      return provider;
   }

   public static ScanPolicy setPolicy(ScanController controller, ScanPolicy policy) {
      controller.policy = policy;
      return policy;
   }

   public static ConfigReader setConfig(ScanController controller, ConfigReader config) {
      controller.config = config;
      return config;
   }

   public static ResultHandler setResultHandler(ScanController controller, ResultHandler resultHandler) {
      controller.resultHandler = resultHandler;
      return resultHandler;
   }

   public static ScanCallback setWorkerPool(ScanController controller, ScanCallback workerPool) {
      controller.workerPool = workerPool;
      return workerPool;
   }

   public static JobSource setSettings(ScanController controller, JobSource settings) {
      controller.settings = settings;
      return settings;
   }

   public static ScanFilter setFilter(ScanController controller, ScanFilter filter) {
      controller.filter = filter;
      return filter;
   }

   public static Checker setResultPolicy(ScanController controller, Checker resultPolicy) {
      controller.resultPolicy = resultPolicy;
      return resultPolicy;
   }

   public static void shutdownExecutor(ThreadPoolExecutor executor) {
      if (!executor.isShutdown()) {
         executor.shutdown();
      }
   }

   /**
    * Skips the submit once stopped or when there is no live pool; a submit racing a concurrent
    * shutdown is dropped by the pool's discard policy instead of throwing.
    */
   private void executeIfRunning(ThreadPoolExecutor executor, Runnable runnable) {
      if (!this.stopped.get()
         && executor != null
         && !executor.isShutdown()) {
         executor.execute(runnable);
      }

   }

   public static ConfigReader getConfig(ScanController controller) {
      return controller.config;
   }

   private void deliver(com.cyroza.engine.scan.ScanTask item) {
      this.handler.report(item);
   }

   public static int getMode(ScanController controller) {
      return controller.mode;
   }

   /**
    * Core and maximum size are equal and the queue is unbounded, so the pool never grows and only
    * rejects after shutdown, where DiscardPolicy drops the task silently.
    */
   public static ThreadPoolExecutor createExecutor(int threads) {
      LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
      ThreadPoolExecutor.DiscardPolicy policy = new ThreadPoolExecutor.DiscardPolicy();
      return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue,
         new NamedThreadFactory(Strings.decode("")), policy);
   }

   public static JobSource getSettings(ScanController controller) {
      return controller.settings;
   }

   public static ScanCallback getWorkerPool(ScanController controller) {
      return controller.workerPool;
   }

   public static ScanOptionProvider getProvider(ScanController controller) {
      return controller.provider;
   }

   public static AppEntryCache getCache(ScanController controller) {
      return controller.cache;
   }

   public static ResultHandler getResultHandler(ScanController controller) {
      return controller.resultHandler;
   }

   public static Checker getResultPolicy(ScanController controller) {
      return controller.resultPolicy;
   }

   @Override
   public final void onComplete() {
      if (!this.stopped.get()) {
         this.handler.post(1, 0L);
      }

      int flags;
      if ((this.mode & 2) != 0) {
         flags = 1;
      } else {
         flags = 0;
      }

      if ((this.mode & 4) != 0) {
         flags |= 2;
      }

      this.cache.loadAll(flags);
   }

   @Override
   public final void onProgress(int progress) {
      if (!this.stopped.get()) {
         this.handler.post(6, progress, 0, 0L);
      }

      if ((this.mode & 4) != 0) {
         this.worker.notifyProgress(progress);
      }

      // With mode exactly 4 no local tasks are ever submitted, so the executor holds only the
      // relay; shutdown lets that finish but accepts nothing more.
      if (this.mode == 4) {
         shutdownExecutor(this.executor);
      }
   }

   @Override
   public final void onResult(com.cyroza.engine.scan.ScanTask item) {
      ScanFilter filter = this.filter;
      boolean dispatched = false;
      if (filter != null && filter.shouldSkip(item)) {
         item.resultCode = 5;
         int mode = this.mode;
         if ((mode & 2) != 0) {
            item.updateResultState(mode, 2, false);
         } else {
            item.updateResultState(mode, 4, false);
         }

         this.deliver(item);
         return;
      }

      Logger.infoFormatted(Strings.decode(""), Strings.decode(""), new Object[]{item.request.versionName});
      if ((this.mode & 4) != 0) {
         if (!this.stopped.get()) {
            this.worker.submitJob(item);
         }

         dispatched = true;
      }

      if ((this.mode & 2) != 0) {
         // the dispatch worker keeps the original, so the local task gets its own copy
         com.cyroza.engine.scan.ScanTask localItem = dispatched ? new com.cyroza.engine.scan.ScanTask(item.request) : item;
         // The listener is this controller, so the local task's result comes back through
         // onResultWithFlag with source 2.
         ScanTaskBuilder builder = new ScanTaskBuilder();
         builder.withItem(localItem).withProvider(this.provider).withCancelled(this.stopped).withCache(this.cache)
            .withConfig(this.config).withContext(this.host.getContext()).withListener(this);
         this.executeIfRunning(this.executor, builder.build());
      }

      // The original item is tracked even when it went only to the worker or the executor did not
      // run a task for it.
      this.handler.track(item);
   }

   @Override
   public final synchronized void onResultWithFlag(com.cyroza.engine.scan.ScanTask item, int source) {
      String key = item.request.versionName;
      String hash = item.getFileHash();
      boolean isDuplicate = this.seenIds.contains(hash);
      if (source != 2) {
         if (source != 4) {
            return;
         }

         // a dispatched result that is not accepted yields to a pending local one
         if ((this.mode & 2) != 0 && (!this.policy.accepts(item.resultCode) || ScanItemUtils.matches(item, this.config.getIntervals()))) {
            // For example, with mode 6, if a local result is parked first and a rejected
            // dispatched result for the same hash arrives later, the parked local item is
            // delivered instead.
            com.cyroza.engine.scan.ScanTask cached = (com.cyroza.engine.scan.ScanTask)this.pendingItems.get(hash);
            if (cached == null) {
               this.pendingItems.put(hash, item);
               return;
            }

            item = cached;
         }
      } else if ((this.mode & 4) != 0 && item.resultState != 2) {
         if (isDuplicate) {
            return;
         }

         if (this.pendingItems.get(hash) == null) {
            this.pendingItems.put(hash, item);
            return;
         }
      }

      // Because the hash is marked after delivery, any later result for the same file, from either
      // source, is dropped.
      if (!isDuplicate) {
         this.deliver(item);
         this.seenIds.add(hash);
      }
   }

   /**
    * Blocks until start has set started, waking every 500 ms to recheck and printing any
    * interrupt. It then cancels the handler with the given mode, the result handler and the job
    * source, sets stopped, and shuts down the pool and the worker. Only an argument of 1 queues a
    * deferred flush, using the controller's own mode bits. It always returns 0.
    */
   public final int stopAndWait(int mode) {
      lock.lock();

      try {
         while (!started) {
            try {
               ready.await(500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         handler.cancelAll(mode);
         resultHandler.cancel();
         settings.setCancelled(true);
         stopped.set(true);
         shutdownExecutor(executor);
         if ((this.mode & 4) != 0) {
            worker.quit();
         }
         if (mode == 1) {
            ScanScheduler.schedule(cache, this.mode);
         }
      } finally {
         lock.unlock();
      }
      return 0;
   }

   @Override
   public final void onCancel() {
      this.resultHandler.cancel();
      this.stopped.set(true);
      shutdownExecutor(this.executor);
      DispatchHandler worker = this.worker;
      if (worker != null) {
         worker.quit();
      }

      ScanScheduler.schedule(this.cache, this.mode);
   }

   public final void start() {
      // The lock is held through the whole setup, and stopAndWait cannot pass its wait until
      // started is set at the end, so it never tears down a half-built handler or worker.
      this.lock.lock();

      try {
         if (!this.stopped.get()) {
            this.handler = new TaskHandlerBuilder().withCallback(this.workerPool).withConfig(this.config)
               .withHost((EngineHost)this.host).withListener(this).withCache(this.cache).build();
            this.handler.start();
            this.handler.awaitReady();
            if ((this.mode & 4) != 0) {
               this.worker = new DispatchBuilder().withCache(this.cache).withConfig(this.config)
                  .withHost(this.host).withChecker(this.resultPolicy).withListener(this).build();
               this.worker.start();
               this.worker.awaitReady();
            }

            if ((this.mode & 2) != 0) {
               ScanTask.resetStats();
               this.cache.setCredentials(new String[]{this.provider.getLabel(), this.provider.getKey()});
            }

            // Uses one thread when only dispatching, since the relay is the only task, and two
            // otherwise, so the relay and one local ScanTask can run at once.
            this.executor = this.mode == 4 ? createExecutor(1) : createExecutor(2);
            CallbackRelayBuilder relayBuilder = new CallbackRelayBuilder();
            // The relay runs settings.load on the pool with this controller as listener and
            // stopped as its cancel flag.
            this.executeIfRunning(this.executor, relayBuilder.withContext(this.host.getContext()).withTask(this.settings)
               .withCancelled(this.stopped).withListener(this).build());
            // started is set and signalled last, after the relay is queued, which releases any
            // waiting stopAndWait caller.
            this.started = true;
            this.ready.signalAll();
         }
      } finally {
         this.lock.unlock();
      }
   }

   // Builder access: scan mode (2 local, 4 cloud), engine, finish callback, listener, source, checker, policy.
   public static int setRetryCount(ScanController controller, int mode) {
      return setMode(controller, mode);
   }

   public static int getRetryCount(ScanController controller) {
      return getMode(controller);
   }

   public static EngineContext setContext(ScanController controller, EngineContext host) {
      return setHost(controller, host);
   }

   public static EngineContext getContext(ScanController controller) {
      return getHost(controller);
   }

   /**
    * Wraps the callback in a new ResultHandler; getCallback reads it back, or returns null when
    * none was set.
    */
   public static TaskCallback setCallback(ScanController controller, TaskCallback callback) {
      setResultHandler(controller, new ResultHandler(callback));
      return callback;
   }

   public static TaskCallback getCallback(ScanController controller) {
      ResultHandler handler = getResultHandler(controller);
      return handler == null ? null : handler.callback;
   }

   public static ScanCallback setResultCallback(ScanController controller, ScanCallback callback) {
      return setWorkerPool(controller, callback);
   }

   public static ScanCallback getResultCallback(ScanController controller) {
      return getWorkerPool(controller);
   }

   public static JobSource setJobSource(ScanController controller, JobSource source) {
      return setSettings(controller, source);
   }

   public static JobSource getJobSource(ScanController controller) {
      return getSettings(controller);
   }

   public static Checker setChecker(ScanController controller, Checker checker) {
      return setResultPolicy(controller, checker);
   }

   public static Checker getChecker(ScanController controller) {
      return getResultPolicy(controller);
   }

   public static ScanPolicy setPriority(ScanController controller, ScanPolicy policy) {
      return setPolicy(controller, policy);
   }
}
