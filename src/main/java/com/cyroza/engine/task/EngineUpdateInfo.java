/*
 * Holds the result of an update check: the status, size and version for the engine and for the
 * virus library, plus their download urls. The no-argument form starts both statuses at -1 and
 * both sizes at 0.
 */
package com.cyroza.engine.task;

import lib.text.codec.Strings;

public final class EngineUpdateInfo {
  public long engineSize;
  public int engineStatus;
  public String engineVersion;
  public long virusLibSize;
  public int virusLibStatus;
  public String virusLibVersion;
  public String engineUrl;
  public String virusLibUrl;

  public EngineUpdateInfo() {
    this.engineStatus = -1;
    this.engineSize = 0;
    this.engineVersion = Strings.decode("");
    this.virusLibStatus = -1;
    this.virusLibSize = 0;
    this.virusLibVersion = Strings.decode("");
  }

  /**
   * Booleans become 1 or 0, engineVersion is taken from the entry's md5, and both urls stay null.
   */
  public EngineUpdateInfo(FileEntry fileEntry) {
    this.engineStatus = fileEntry.isClean() ? 1 : 0;
    this.engineSize = fileEntry.getFileSize();
    this.engineVersion = fileEntry.getMd5();
    this.virusLibStatus = fileEntry.getInfected() ? 1 : 0;
    this.virusLibSize = fileEntry.getVirusLibSize();
    this.virusLibVersion = fileEntry.getVirusLibVersion();
  }
}
