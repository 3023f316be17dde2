package com.cyroza.engine.scheduler;

import com.cyroza.engine.detect.scan.ScanItem;

public interface ScanListener {
   void onComplete();

   void onProgress(int progress);

   void onResult(ScanItem item);

   void onResultWithFlag(ScanItem item, int source);

   void onCancel();
}
