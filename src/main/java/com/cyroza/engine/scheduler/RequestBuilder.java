/*
 * Collects scan settings into one ScanController and checks them before handing it out. Each
 * with-method writes one value through a static ScanController setter and returns the builder, so
 * calls chain; the set-methods are aliases that forward to them. build() requires every value
 * except the filter. It returns the same controller the builder keeps writing to, so builder calls
 * made after build() still change it.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.detect.scan.filter.ScanFilter;
import com.cyroza.engine.scan.engine.task.TaskFinishListener;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.scan.ScanCallback;
import com.cyroza.engine.scan.Checker;
import com.cyroza.engine.scan.AvlScanEngine;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.scan.ScanOptionProvider;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.store.AppEntryCache;
import lib.text.codec.Strings;

public final class RequestBuilder {
    /**
     * The controller being filled; it is public, and build() returns this very instance rather
     * than a copy.
     */
    public final ScanController settings = new ScanController((byte) 0);

    /**
     * build() refuses a count of 0; any other value, including a negative one, passes its check.
     */
    public final RequestBuilder setRetryCount(int retryCount) {
        ScanController.setRetryCount(settings, retryCount);
        return this;
    }

    public final RequestBuilder withContext(EngineContext context) {
        ScanController.setContext(settings, context);
        return this;
    }

    public final RequestBuilder withCache(AppEntryCache cache) {
        ScanController.setCache(settings, cache);
        return this;
    }

    public final RequestBuilder withProvider(ScanOptionProvider provider) {
        ScanController.setProvider(settings, provider);
        return this;
    }

    /**
     * Besides storing the reader, copies its priority into the controller; a null reader fails
     * here with a NullPointerException, before build() could report the missing config.
     */
    public final RequestBuilder withConfig(ConfigReader config) {
        ScanController.setConfig(settings, config);
        ScanController.setPriority(settings, config.getPriority());
        return this;
    }

    public final RequestBuilder withCallback(TaskCallback callback) {
        ScanController.setCallback(settings, callback);
        return this;
    }

    public final RequestBuilder withResultCallback(com.cyroza.engine.scan.ScanCallback callback) {
        ScanController.setResultCallback(settings, callback);
        return this;
    }

    public final RequestBuilder withJobSource(com.cyroza.engine.scan.engine.job.JobSource source) {
        ScanController.setJobSource(settings, source);
        return this;
    }

    public final RequestBuilder withFilter(com.cyroza.engine.detect.scan.filter.ScanFilter filter) {
        ScanController.setFilter(settings, filter);
        return this;
    }

    public final RequestBuilder withChecker(com.cyroza.engine.scan.Checker checker) {
        ScanController.setChecker(settings, checker);
        return this;
    }

    /**
     * Checks the required values in a fixed order and throws IllegalArgumentException for the
     * first one missing. For example, a builder given everything but a job source fails on that
     * check even if the checker is also absent. The filter is the only value not checked, so it
     * may stay null.
     */
    public final ScanController build() {
        if (ScanController.getContext(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getCache(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getRetryCount(this.settings) == 0) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getProvider(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getConfig(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getCallback(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getResultCallback(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getJobSource(this.settings) == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        } else if (ScanController.getChecker(this.settings) != null) {
            return this.settings;
        } else {
            throw new IllegalArgumentException(Strings.decode(""));
        }
    }

    /**
     * The engine is stored as the context, so an AvlScanEngine serves here as the EngineContext.
     */
    public final RequestBuilder setEngine(AvlScanEngine engine) {
        return withContext(engine);
    }

    public final RequestBuilder setConfig(ConfigReader config) {
        return withConfig(config);
    }

    public final RequestBuilder setJobSource(JobSource source) {
        return withJobSource(source);
    }

    /**
     * Goes to the result callback, not to the task callback that setCompletionCallback fills.
     */
    public final RequestBuilder setCallback(ScanCallback callback) {
        return withResultCallback(callback);
    }

    public final RequestBuilder setOptionProvider(ScanOptionProvider provider) {
        return withProvider(provider);
    }

    public final RequestBuilder setEngineInfo(AppEntryCache cache) {
        return withCache(cache);
    }

    public final RequestBuilder setFilter(ScanFilter filter) {
        return withFilter(filter);
    }

    public final RequestBuilder setListener(Checker checker) {
        return withChecker(checker);
    }

    /**
     * The listener becomes the task callback that build() requires.
     */
    public final RequestBuilder setCompletionCallback(TaskFinishListener listener) {
        return withCallback(listener);
    }
}
