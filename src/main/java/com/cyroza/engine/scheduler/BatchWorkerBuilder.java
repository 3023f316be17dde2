/*
 * Swaps a BatchWorker into WorkerBuilder, so the inherited with-methods configure it and build
 * validates it and wires its executor.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.scan.engine.job.JobSource;

public final class BatchWorkerBuilder extends WorkerBuilder {
    public BatchWorkerBuilder(JobSource source, int batchLimit) {
        super();
        this.worker = new BatchWorker(source, batchLimit);
    }

    @Override
    public final Worker build() {
        super.build();
        return (BatchWorker) worker;
    }
}
