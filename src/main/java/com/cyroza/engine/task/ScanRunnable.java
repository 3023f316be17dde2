/*
 * Runs one scan on the executor by calling the controller's UpdateManager with the handler. Its
 * finally block clears the scanning flag and scanRunnable, so startScan accepts a new scan even
 * after one throws.
 */
package com.cyroza.engine.task;

public final class ScanRunnable implements Runnable {
  public final TaskController controller;
  public final MainThreadHandler listener;

  public ScanRunnable(TaskController controller, MainThreadHandler listener) {
    this.controller = controller;
    this.listener = listener;
  }

  @Override public final void run() {
    try {
      controller.scanner.executeWithHandler(listener);
    } finally {
      controller.scanning.set(false);
      controller.scanRunnable = null;
    }
  }
}
