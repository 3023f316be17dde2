/*
 * Holds one scanned app for client callbacks. The constructor copies app name, package name, path,
 * danger level and description from a ScanTask. It keeps the engine's detection name only when
 * that name is non-empty and lacks a certain prefix. The getters return the copied fields
 * unchanged, and toString joins them into one record. A null task leaves every field at its
 * default: null strings and level 0.
 */
package com.cyroza.engine.callback.info;

import android.text.TextUtils;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.scan.ScanTask;
import lib.text.codec.Strings;

public final class AppInfo implements AVLAppInfo {
  public String appName;
  public int dangerLevel;
  public String packageName;
  public String path;
  public String virusDescription;
  public String virusName;

  public AppInfo(ScanTask scanTask) {
    if (scanTask != null) {
      this.appName = scanTask.process.getAppName();
      this.packageName = scanTask.process.getPackageName();
      this.path = scanTask.process.path;
      String avlString = scanTask.avlNameResult;
      // A null or empty result, or one starting with the decoded prefix, leaves virusName null, so
      // getVirusName returns null for that task.
      if (!TextUtils.isEmpty(avlString) && !avlString.startsWith(Strings.decode(""))) {
        this.virusName = avlString;
      }
      // The danger level is virusType copied as is, with no mapping.
      this.dangerLevel = scanTask.virusType;
      this.virusDescription = scanTask.avlDescriptionResult;
    }
  }

  @Override public final String getAppName() {
    return this.appName;
  }

  @Override public final int getDangerLevel() {
    return this.dangerLevel;
  }

  @Override public final String getPackageName() {
    return this.packageName;
  }

  @Override public final String getPath() {
    return this.path;
  }

  @Override public final String getVirusDescription() {
    return this.virusDescription;
  }

  @Override public final String getVirusName() {
    return this.virusName;
  }

  @Override public final String toString() {
    // Fields are appended in a fixed order, each string followed by a quote, and a closing brace
    // ends the record; null fields print as "null".
    StringBuilder strb = new StringBuilder(Strings.decode(""));
    strb.append(this.appName).append('\'').append("");
    strb.append(this.packageName).append('\'').append("");
    strb.append(this.path).append('\'').append("");
    strb.append(this.virusName).append('\'').append("");
    strb.append(this.dangerLevel).append("");
    strb.append(this.virusDescription).append('\'');
    strb.append('}');
    return strb.toString();
  }
}
