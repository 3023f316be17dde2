/*
 * Callbacks through which scan sources and tasks report progress, results, completion and
 * cancellation.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.scan.ScanTask;

public interface ScanListener {
   void onComplete();

   void onProgress(int progress);

   void onResult(ScanTask item);

   void onResultWithFlag(ScanTask item, int source);

   void onCancel();
}
