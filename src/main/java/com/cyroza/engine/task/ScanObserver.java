/*
 * Result and end hooks; BaseScanTask.reportEvent and TaskController call them.
 */
package com.cyroza.engine.task;

import com.cyroza.engine.report.BaseRequest;

public interface ScanObserver {
  void onScanResult(BaseRequest request);

  void onScanEnd();
}
