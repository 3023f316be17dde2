/*
 * Starts scans and updates on a BoundedExecutor, with both sharing one UpdateManager. Each start
 * method checks its atomic flag, whether the task is enabled and whether a network is present. It
 * then claims the flag with getAndSet before queuing a runnable. That runnable clears the flag and
 * its own field when it finishes, which reopens the way for the next start.
 */
package com.cyroza.engine.task;

import com.cyroza.engine.util.executor.BoundedExecutor;
import lib.text.codec.Strings;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskController {
  public final BaseScanTask task;
  public final BoundedExecutor executor;
  public final UpdateManager scanner;

  /**
   * scanning is set by startScan and cleared by ScanRunnable; updating pairs the same way with
   * startUpdate and UpdateRunnable.
   */
  public final AtomicBoolean scanning;
  public final AtomicBoolean updating;
  public ScanRunnable scanRunnable;
  public UpdateRunnable updateRunnable;

  public TaskController(BaseScanTask task) {
    this.executor = new BoundedExecutor(2, Strings.decode(""));
    this.task = task;
    this.scanner = new UpdateManager(task);
    this.scanning = new AtomicBoolean(false);
    this.updating = new AtomicBoolean(false);
  }

  public final int getScanProgress() {
    // Reads the progress field of the shared UpdateManager directly.
    return scanner.progress;
  }

  // Returns 0 when started, -1 if already running, -2 if disabled, -4 without network.
  public final int startScan(MainThreadHandler handler) {
    if (this.scanning.get()) {
      return -1;
    }
    if (!task.isEnabled()) {
      return -2;
    }
    if (!task.isNetworkAvailable()) {
      return -4;
    }
    int result;
    // A queued runnable or a busy UpdateManager counts as running. getAndSet rechecks the flag, so
    // two threads that both pass the first check cannot both queue a scan.
    if (scanRunnable != null || scanner.isBusy()) {
      result = -1;
    } else if (scanning.getAndSet(true)) {
      result = -1;
    } else {
      this.scanRunnable = new ScanRunnable(this, handler);
      executor.execute(this.scanRunnable);
      result = 0;
    }
    // Only after a scan is queued is the task's onScanEnd hook called.
    if (result == 0) {
      task.onScanEnd();
    }
    return result;
  }

  /**
   * Uses the same checks and codes as startScan: 0 queued, -1 running, -2 disabled, -4 no network.
   * It tests UpdateManager.isRunning instead of isBusy.
   */
  public final int startUpdate(MainThreadHandler handler) {
    if (this.updating.get()) {
      return -1;
    }
    if (!this.task.isEnabled()) {
      return -2;
    }
    if (!this.task.isNetworkAvailable()) {
      return -4;
    }
    int result;
    if (this.updateRunnable != null || this.scanner.isRunning()) {
      result = -1;
    } else if (updating.getAndSet(true)) {
      result = -1;
    } else {
      this.updateRunnable = new UpdateRunnable(this, handler);
      this.executor.execute(this.updateRunnable);
      result = 0;
    }

    if (result == 0) {
      task.onScanEnd();
    }
    return result;
  }
}
