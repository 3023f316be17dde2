/*
 * Fills a TaskHandler through its static setters and checks it before handing it out; each
 * with-method returns the builder so calls chain.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.scan.ScanControl;
import com.cyroza.engine.detect.scan.EngineHost;
import android.os.Handler;
import android.os.Looper;

import com.cyroza.engine.scan.AvlScanEngine;
import com.cyroza.engine.scan.ScanCallback;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.store.AppEntryCache;
import lib.text.codec.Strings;

public final class TaskHandlerBuilder {
    /**
     * Created through the one-argument constructor, which does the same setup as the no-argument
     * one.
     */
    public final TaskHandler handler = new TaskHandler((byte) 0);

    public final TaskHandlerBuilder withResolver(AppEntryCache resolver) {
        TaskHandler.setResolver(this.handler, resolver);
        return this;
    }

    public final TaskHandlerBuilder withConfig(ConfigReader config) {
        // These two config values become each job's poll and timeout delays, and the throttle
        // policy becomes the strategy passed to JobUpdater and to result preparation.
        TaskHandler.setMinDelay(this.handler, config.getTimeoutSeconds());
        TaskHandler.setMaxDelay(this.handler, config.getBatchSize());
        TaskHandler.setStrategy(this.handler, config.getThrottlePolicy());
        return this;
    }

    public final TaskHandlerBuilder withListener(ScanListener listener) {
        TaskHandler.setListener(this.handler, listener);
        return this;
    }

    public final TaskHandlerBuilder withCallback(ScanCallback callback) {
        // Wraps the callback in a Handler on the main looper, so the outgoing messages sent from
        // the looper thread are handled on the main thread.
        TaskHandler.setHandler(this.handler, new Handler(Looper.getMainLooper(), callback));
        return this;
    }

    public final TaskHandlerBuilder withEngine(AvlScanEngine engine) {
        TaskHandler.setContext(this.handler, engine.getContext());
        // The engine itself becomes the ScanControl that receives each result before its status is
        // mapped.
        TaskHandler.setCallback(this.handler, engine);
        return this;
    }

    /**
     * Requires handler, context, callback, listener and resolver, checked in that order, and
     * throws IllegalArgumentException for the first one missing. The delays and the strategy are
     * not checked, so a handler built without withConfig posts its poll and timeout at once.
     */
    public final TaskHandler build() {
        if (TaskHandler.getHandler(this.handler) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (TaskHandler.getContext(this.handler) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (TaskHandler.getCallback(this.handler) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (TaskHandler.getListener(this.handler) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (TaskHandler.getResolver(this.handler) != null) {
            return this.handler;
        } else {
            throw new IllegalArgumentException(Strings.decode(""));
        }
    }

    public final TaskHandlerBuilder withCache(AppEntryCache cache) {
        return withResolver(cache);
    }

    public final TaskHandlerBuilder withHost(EngineHost host) {
        TaskHandler.setContext(this.handler, host.getContext());
        // A host that is not a ScanControl leaves the callback unset, so build() fails unless
        // withEngine supplied one.
        if (host instanceof ScanControl) {
            TaskHandler.setCallback(this.handler, (ScanControl) host);
        }
        return this;
    }
}
