/*
 * WorkerBuilder assembles a Worker field by field through chained with-methods. build rejects a
 * missing context, config or store, then creates a JobExecutorImpl from the final context and
 * config. Items, listener and latch may be left unset, but run and release dereference items.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.detect.scan.executor.JobExecutorImpl;
import com.cyroza.engine.store.AppEntryCache;

import lib.text.codec.Strings;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class WorkerBuilder {

    public Worker worker;

    public WorkerBuilder() {
        this.worker = new Worker();
    }

    public Worker build() {
        if (worker.context == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (worker.sink == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        if (worker.store == null) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        // The executor is created here rather than in withConfig, so the order of the with calls
        // does not matter.
        Worker.setExecutor(worker, new JobExecutorImpl(worker.context, worker.sink));
        return worker;
    }

    public final WorkerBuilder withContext(EngineContext context) {
        worker.context = context;
        return this;
    }

    public final WorkerBuilder withStore(AppEntryCache store) {
        worker.store = store;
        return this;
    }

    public final WorkerBuilder withConfig(ConfigReader config) {
        worker.sink = config;
        return this;
    }

    public final WorkerBuilder withListener(ScanListener listener) {
        Worker.setListener(worker, listener);
        return this;
    }

    public final WorkerBuilder withItems(List<ScanTask> items) {
        // The list is kept as given and is cleared by release after the run.
        worker.items = items;
        return this;
    }

    public final WorkerBuilder withLatch(CountDownLatch latch) {
        // Setting a latch switches run to its latch path.
        Worker.setLatch(worker, latch);
        return this;
    }

}
