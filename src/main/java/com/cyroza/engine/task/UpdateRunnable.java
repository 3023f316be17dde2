/*
 * Runs one update on the executor. It passes the controller's UpdateManager a
 * HandlerProgressListener built around the handler, together with the RedirectRule field, which
 * the constructor sets to null. Its finally block clears the updating flag and updateRunnable, so
 * startUpdate can start again.
 */
package com.cyroza.engine.task;

public final class UpdateRunnable implements Runnable {
  public final TaskController controller;
  public final ProgressListener listener;
  public RedirectRule updateResult;

  public UpdateRunnable(TaskController controller, MainThreadHandler handler) {
    this.controller = controller;
    this.listener = new HandlerProgressListener(handler);
    this.updateResult = null;
  }

  @Override public final void run() {

    try {
      this.controller.scanner.execute(listener, this.updateResult);
    } finally {
      controller.updating.set(false);
      controller.updateRunnable = null;
    }
  }
}
