/*
 * Passes download progress to UpdateManager.advanceStep, scaled into the lower part of the overall
 * update range. A value is forwarded only when it is above the last one sent, so repeats and drops
 * are ignored.
 */
package com.cyroza.engine.task;

public final class ScanProgressSmall implements com.cyroza.engine.download.ProgressListener {
  public final UpdateManager scanner;
  public final ProgressListener listener;
  public int lastProgress;

  public ScanProgressSmall(UpdateManager scanner, ProgressListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override public final void onProgress(float progress) {
    // Maps download progress 0..1 onto the overall range 13..27
    int currentProgress = (int) (progress * 14) + 13;
    // For example, 0.5 gives (int)7.0 + 13 = 20; lastProgress starts at 0, so a first report of 0
    // (value 13) is forwarded.
    if (currentProgress > this.lastProgress) {
      this.lastProgress = currentProgress;
      UpdateManager.advanceStep(this.scanner, this.listener, currentProgress);
    }
  }
}
