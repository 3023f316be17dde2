package com.cyroza.engine.callback.info;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.task.UpdateInfo2;

public final class CheckUpdateInfo extends AVLCheckUpdate {

  public CheckUpdateInfo(UpdateInfo2 updateInfo) {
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
