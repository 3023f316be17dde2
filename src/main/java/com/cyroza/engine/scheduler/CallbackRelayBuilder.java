/*
 * Collects the four values a CallbackRelay needs and hands out the relay once all are set. Each
 * with method writes straight into the single relay the builder owns and returns the builder for
 * chaining.
 */
package com.cyroza.engine.scheduler;

import android.content.Context;

import com.cyroza.engine.scan.engine.job.JobSource;

import lib.text.codec.Strings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CallbackRelayBuilder {
   public final CallbackRelay relay = new CallbackRelay((byte)0);

   /**
    * Checks listener, task, context and cancel flag in that order and throws
    * IllegalArgumentException for the first null one. The returned relay is the builder's own
    * instance, so later with calls still change it.
    */
   public final CallbackRelay build() {
      if (CallbackRelay.getListener(this.relay) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (CallbackRelay.getTask(this.relay) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (CallbackRelay.getContext(this.relay) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else if (CallbackRelay.getCancelled(this.relay) == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         return this.relay;
      }
   }

   public final CallbackRelayBuilder withContext(Context context) {
      CallbackRelay.setContext(this.relay, context);
      return this;
   }

   public final CallbackRelayBuilder withListener(ScanListener listener) {
      CallbackRelay.setListener(this.relay, listener);
      return this;
   }

   public final CallbackRelayBuilder withTask(JobSource task) {
      CallbackRelay.setTask(this.relay, task);
      return this;
   }

   public final CallbackRelayBuilder withCancelled(AtomicBoolean cancelled) {
      CallbackRelay.setCancelled(this.relay, cancelled);
      return this;
   }
}
