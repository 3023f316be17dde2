/*
 * Passes download progress to UpdateManager.advanceStep, scaled into the upper part of the overall
 * update range. A value is forwarded only when it is above the last one sent, so repeats and drops
 * are ignored.
 */
package com.cyroza.engine.task;

public final class ScanProgressLarge implements com.cyroza.engine.download.ProgressListener {
  public final UpdateManager scanner;
  public final ProgressListener listener;
  public int lastProgress;

  public ScanProgressLarge(UpdateManager scanner, ProgressListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override public final void onProgress(float progress) {
    // Maps download progress 0..1 onto the overall range 32..95
    int currentProgress = (int) (progress * 63) + 32;
    // For example, 0.5 gives (int)31.5 + 32 = 63; lastProgress starts at 0, so a first report of 0
    // (value 32) is forwarded.
    if (currentProgress > this.lastProgress) {
      this.lastProgress = currentProgress;
      UpdateManager.advanceStep(this.scanner, this.listener, currentProgress);
    }
  }
}
