/*
 * Copies engine and virus-library size, update status and version from an EngineUpdateInfo into
 * the AVLCheckUpdate fields given to clients; a null argument leaves those fields at their
 * defaults.
 */
package com.cyroza.engine.callback.info;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.task.EngineUpdateInfo;

public final class CheckUpdateInfo extends AVLCheckUpdate {

  public CheckUpdateInfo(EngineUpdateInfo updateInfo) {
    if (updateInfo != null) {
      this.engineSize = updateInfo.engineSize;
      this.engineUpdate = updateInfo.engineStatus;
      this.engineVersion = updateInfo.engineVersion;
      this.virusLibSize = updateInfo.virusLibSize;
      this.virusLibUpdate = updateInfo.virusLibStatus;
      this.virusLibVersion = updateInfo.virusLibVersion;
    }
  }
}
