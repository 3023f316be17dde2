/*
 * Operations each task implements; BaseScanTask's install and update-list methods delegate to
 * them.
 */
package com.cyroza.engine.task;

public interface ScanControl {
  int compareVersion(String version1, String version2);

  int compareVersionWithSuffix(String version1, String version2, String ignoreSuffix);

  String getEngineVersion3();

  String getVirusLibVersion();
}
