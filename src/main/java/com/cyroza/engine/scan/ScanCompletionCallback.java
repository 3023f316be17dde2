/*
 * Runs when a scan task finishes: under the engine lock it clears the current task and wakes every
 * thread waiting on taskDone in submitScan, so the next scan can start.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.scan.engine.task.TaskFinishListener;

public final class ScanCompletionCallback implements TaskFinishListener {
   public final AvlScanEngine engine;

   public ScanCompletionCallback(AvlScanEngine engine) {
      this.engine = engine;
   }

   @Override
   public final void onFinished() {
      AvlScanEngine.getLock(this.engine).lock();

      try {
         AvlScanEngine.clearTask(this.engine);
         AvlScanEngine.getTaskDone(this.engine).signalAll();
      } finally {
         AvlScanEngine.getLock(this.engine).unlock();
      }
   }
}
