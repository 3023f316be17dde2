/*
 * Bridges a JobSource to a ScanListener: run() passes the relay itself to the source's load, and
 * the relay forwards each result, progress and completion event while the shared cancel flag is
 * clear and a listener is set. The static accessors let CallbackRelayBuilder fill the four fields,
 * and status events are dropped.
 */
package com.cyroza.engine.scheduler;

import android.content.Context;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.detect.scan.job.ScanEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackRelay implements ScanEventListener, Runnable {
   public JobSource task;
   public Context context;
   /**
    * Shared cancel flag; once it is set, every forwarding callback becomes a no-op.
    */
   public AtomicBoolean cancelled;
   public ScanListener listener;

   public CallbackRelay() {
   }

   public CallbackRelay(byte unused) {
      this();
   }

   public static Context setContext(CallbackRelay relay, Context context) {
      relay.context = context;
      return context;
   }

   public static ScanListener getListener(CallbackRelay relay) {
      return relay.listener;
   }

   public static ScanListener setListener(CallbackRelay relay, ScanListener listener) {
      relay.listener = listener;
      return listener;
   }

   public static JobSource setTask(CallbackRelay relay, JobSource task) {
      relay.task = task;
      return task;
   }

   public static AtomicBoolean setCancelled(CallbackRelay relay, AtomicBoolean cancelled) {
      relay.cancelled = cancelled;
      return cancelled;
   }

   public static JobSource getTask(CallbackRelay relay) {
      return relay.task;
   }

   public static Context getContext(CallbackRelay relay) {
      return relay.context;
   }

   public static AtomicBoolean getCancelled(CallbackRelay relay) {
      return relay.cancelled;
   }

   @Override
   public final void onComplete() {
      if (!this.cancelled.get() && this.listener != null) {
         this.listener.onComplete();
      }

   }

   @Override
   public final void onStatus(int status) {
   }

   @Override
   public final boolean onResult(ScanTask result) {
      if (!this.cancelled.get() && this.listener != null) {
         this.listener.onResult(result);
         return true;
      }

      return false;
   }

   @Override
   public final void onProgress(int progress) {
      if (!this.cancelled.get() && this.listener != null) {
         this.listener.onProgress(progress);
      }

   }

   @Override
   public final void run() {
      this.task.load(this);
      this.listener = null;
   }
}
