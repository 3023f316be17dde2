/*
 * Abstract base for scan engines built over shared storage: single-task scanning, batch submission
 * with a callback, cancelling the running batch, and an enable switch with a readiness query.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.core.EngineComponent;
import com.cyroza.engine.scan.engine.job.JobSource;
import com.cyroza.engine.store.core.AbstractStorage;

public abstract class ScanEngine extends EngineComponent {
   public ScanEngine(AbstractStorage storage) {
      super(storage);
   }

   public abstract boolean isReady();

   public abstract void setEnabled(boolean enabled);

   public abstract ScanTask scanFile(ScanTask task);

   public abstract int submitScan(JobSource jobSource, ScanCallback callback);

   public abstract int cancelTask();
}
