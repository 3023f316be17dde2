/*
 * Passes the engine's ScanCallback events on to an AVLScanListener that may be null. Each override
 * reads the listener field and does nothing when it is null. Otherwise it forwards the event,
 * turning a ScanTask argument into app name, package name and path strings, or into an AppInfo.
 * The adapter keeps no state besides the listener, so calls reach the client in whatever order the
 * scanner driving this callback makes them.
 */
package com.cyroza.engine.callback;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.callback.info.AppInfo;
import com.cyroza.engine.scan.ScanCallback;
import com.cyroza.engine.scan.ScanTask;

public final class ScanListenerAdapter extends ScanCallback {
  public final AVLScanListener listener;

  public ScanListenerAdapter(AVLScanListener avlScanListener) {
    this.listener = avlScanListener;
  }

  @Override public final void onScanStart() {
    AVLScanListener listener = this.listener;
    if (listener != null) {
      listener.scanStart();
    }
  }

  @Override public final void onScanCount(int i) {
    AVLScanListener listener = this.listener;
    if (listener != null) {
      listener.scanCount(i);
    }
  }

  @Override public final void onScanSingleIng(ScanTask task) {
    if (this.listener != null) {
      // The task and its process must be non-null here, because their names are read before the
      // listener is called.
      String appName = task.process.getAppName();
      String packageName = task.process.getPackageName();
      String path = task.process.path;
      this.listener.scanSingleIng(appName, packageName, path);
    }
  }

  @Override public final void onScanFinished() {
    AVLScanListener listener = this.listener;
    if (listener != null) {
      listener.scanFinished();
    }
  }

  @Override public final void onScanSingleEnd(ScanTask task) {
    AVLScanListener result = this.listener;
    if (result != null) {
      // AppInfo copies the task's fields at this point, so the listener receives those values
      // rather than the task itself.
      AppInfo appInfo = new AppInfo(task);
      result.scanSingleEnd(appInfo);
    }
  }

  @Override public final void onScanStop() {
    AVLScanListener listener = this.listener;
    if (listener != null) {
      listener.scanStop();
    }
  }

  @Override public final void onCrash() {
    AVLScanListener listener = this.listener;
    if (listener != null) {
      listener.onCrash();
    }
  }
}
