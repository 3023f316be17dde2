/*
 * DispatchBuilder collects the five dependencies of a DispatchHandler through chained
 * with-methods. build checks that each one is set, prepares the handler's initial placeholder
 * worker, and then returns the handler. withCache, withHost and withChecker are aliases for
 * withStore, withContext and withStatus. A missing dependency makes build throw
 * IllegalArgumentException.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.scan.Checker;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.store.AppEntryCache;

import lib.text.codec.Strings;

public final class DispatchBuilder {
    public final DispatchHandler dispatcher;

    public DispatchBuilder() {
        this.dispatcher = new DispatchHandler();
    }

    public final DispatchHandler build() {
        // The checks run in the order listener, store, config, context, status, and the first null
        // one aborts the build.
        if (DispatchHandler.getListener(dispatcher) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (DispatchHandler.getStore(dispatcher) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (DispatchHandler.getConfig(dispatcher) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (DispatchHandler.getContext(dispatcher) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (DispatchHandler.getStatus(dispatcher) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        // start2 builds a Worker through WorkerBuilder, which needs context, config and store, so
        // it must come after the checks above.
        DispatchHandler.start2(dispatcher);
        return dispatcher;
    }

    public final DispatchBuilder withContext(EngineContext context) {
        DispatchHandler.setContext(dispatcher, context);
        return this;
    }

    public final DispatchBuilder withStore(AppEntryCache store) {
        DispatchHandler.setStore(dispatcher, store);
        return this;
    }

    public final DispatchBuilder withConfig(ConfigReader config) {
        DispatchHandler.setConfig(dispatcher, config);
        // The timeout is half the configured batch size: a batch size of 200 gives 100, which
        // handleMessage later converts as milliseconds. config is dereferenced here, so a null
        // config throws NullPointerException before build is reached.
        DispatchHandler.setTimeoutNanos(dispatcher, config.getBatchSize() / 2);
        return this;
    }

    public final DispatchBuilder withListener(ScanListener listener) {
        DispatchHandler.setListener(dispatcher, listener);
        return this;
    }

    public final DispatchBuilder withStatus(Checker status) {
        DispatchHandler.setStatus(dispatcher, status);
        return this;
    }

    public final DispatchBuilder withCache(AppEntryCache store) {
        return withStore(store);
    }

    public final DispatchBuilder withHost(EngineContext context) {
        return withContext(context);
    }

    public final DispatchBuilder withChecker(Checker status) {
        return withStatus(status);
    }
}
