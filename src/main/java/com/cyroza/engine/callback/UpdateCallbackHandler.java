/*
 * Sends update-check and update events to two client callbacks, either of which may be null. Check
 * start and check end go to the AVLUpdateCheckCallBack. Update start, progress and end go to the
 * AVLUpdateCallback. Each event is skipped when its callback is null. The check result is wrapped
 * in a CheckUpdateInfo before it is delivered.
 */
package com.cyroza.engine.callback;

import android.os.Looper;

import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.callback.info.CheckUpdateInfo;
import com.cyroza.engine.task.MainThreadHandler;
import com.cyroza.engine.task.EngineUpdateInfo;

public final class UpdateCallbackHandler extends MainThreadHandler {
  public final AVLUpdateCallback updateCallback;
  public final AVLUpdateCheckCallBack checkCallback;

  public UpdateCallbackHandler(AVLUpdateCallback updateCallbackInstance, AVLUpdateCheckCallBack checkCallbackInstance) {
    // The superclass is always given the main thread's Looper, whichever thread builds this
    // handler.
    super(Looper.getMainLooper());
    this.updateCallback = updateCallbackInstance;
    this.checkCallback = checkCallbackInstance;
  }

  @Override public final void onCheckStart() {
    AVLUpdateCheckCallBack checkCallBack = this.checkCallback;
    if (checkCallBack != null) {
      checkCallBack.updateCheckStart();
    }
  }

  @Override public final void onUpdateProgress(int progress) {
    AVLUpdateCallback callback = this.updateCallback;
    if (callback != null) {
      callback.updateProgress(progress);
    }
  }

  @Override public final void onCheckEnd(EngineUpdateInfo updateInfo) {
    AVLUpdateCheckCallBack callback = this.checkCallback;
    if (callback != null) {
      // Wrapping the EngineUpdateInfo hands the client the public AVLCheckUpdate type; a null info
      // gives an object whose fields are left unset.
      callback.updateCheckEnd(new CheckUpdateInfo(updateInfo));
    }
  }

  @Override public final void onUpdateStart() {
    AVLUpdateCallback callback = this.updateCallback;
    if (callback != null) {
      callback.updateStart();
    }
  }

  @Override public final void onUpdateEnd(int status) {
    AVLUpdateCallback callback = this.updateCallback;
    if (callback != null) {
      callback.updateEnd(status);
    }
  }
}
