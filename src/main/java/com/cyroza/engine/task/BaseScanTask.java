/*
 * Base class for an engine task. It holds the EngineContext and derives from it the input and
 * output paths of update packages, the log file location, the network state and whether the engine
 * is enabled. Subclasses supply the preference keys, the version, the platform strings and the
 * ScanControl and ScanObserver operations. Path building reads the product key and base directory
 * from the context's ValueProvider, unless a RedirectRule supplies the base. The wrappers near the
 * end only rename subclass operations, so update code can call getPrimaryUrl, installPrimary or
 * reportEvent without knowing which methods lie underneath.
 */
package com.cyroza.engine.task;

import android.text.TextUtils;

import com.cyroza.engine.cache.ConfigFetcher;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.ValueProvider;
import com.cyroza.engine.util.NetworkUtils;
import lib.text.codec.Strings;

import java.io.File;

public abstract class BaseScanTask implements ScanControl, ScanObserver {
  /**
   * This static flag is shared by every instance and is read through isDebugEnabled; nothing in
   * this class sets it.
   */
  public static boolean debugEnabled = false;
  public final EngineContext config;

  public BaseScanTask(EngineContext engineContext) {
    this.config = engineContext;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  public final EngineContext getConfig() {
    return this.config;
  }

  public final String buildInputPath(String avlString) {
    return buildInputPath(avlString, (RedirectRule) null);
  }

  /**
   * Builds base/subdir/productKey/fixed segment/version/name. It returns null when the base,
   * subdir, file name or product key is empty, or when the version equals a reserved value. A
   * rule's base URL replaces the stored input directory.
   */
  public final String buildInputPath(String fileName, RedirectRule productInfo) {
    ValueProvider sharedPreferences = this.config.getValueProvider();
    String productKey = (String) sharedPreferences.get(getProductKey());
    String version = getVersion();
    String baseUrl;
    if (productInfo == null) {
      baseUrl = (String) sharedPreferences.get(getInputDirKey());
    } else {
      baseUrl = productInfo.getBaseUrl();
    }
    String subdirPath = Strings.decode("");
    if (TextUtils.isEmpty(baseUrl) ||
        Strings.decode("").equals(version) ||
        TextUtils.isEmpty(subdirPath) ||
        TextUtils.isEmpty(fileName) ||
        TextUtils.isEmpty(productKey)) {
      return null;
    }

    StringBuilder sb = new StringBuilder(baseUrl);
    // A separator is added only when the base lacks one, so the bases "/data/" and "/data" give
    // the same prefix.
    if (!baseUrl.endsWith(File.separator)) {
      sb.append(File.separator);
    }
    sb.append(subdirPath);
    sb.append(File.separator);
    sb.append(productKey);
    sb.append(File.separator);
    sb.append("");
    sb.append(File.separator);
    sb.append(version);
    // Name taken from the text between the marker and the closing parenthesis
    String productName = fileName.substring(fileName.indexOf(Strings.decode("")) + 6, fileName.indexOf(')')) + Strings.decode("");
    if (!sb.toString().endsWith(File.separator)) {
      sb.append(File.separator);
    }
    // productName needs a ')' in the file name; without one, the substring end index is -1 and
    // substring throws StringIndexOutOfBoundsException.
    sb.append(productName);
    return sb.toString();
  }

  public final String buildOutputPath(String fileName) {
    return buildOutputPath(fileName, null);
  }

  /**
   * Uses the same layout as buildInputPath without the version and name extraction: base/action
   * dir/product subdir/fixed segment/fileName. It returns null when the base, action dir, file
   * name or product key is empty.
   */
  public final String buildOutputPath(String fileName, RedirectRule productInfo) {
    ValueProvider configMgr = this.config.getValueProvider();
    String productSubDir = (String) configMgr.get(getProductKey());
    String basePath;
    if (productInfo == null) {
      basePath = (String) configMgr.get(getOutputDirKey());
    } else {
      basePath = productInfo.getBaseUrl();
    }
    String actionDirName = Strings.decode("");

    if (TextUtils.isEmpty(basePath) || TextUtils.isEmpty(actionDirName) ||
        TextUtils.isEmpty(fileName) || TextUtils.isEmpty(productSubDir)) {
      return null;
    }

    StringBuilder pathBuilder = new StringBuilder(basePath);
    if (!basePath.endsWith(File.separator)) {
      pathBuilder.append(File.separator);
    }
    pathBuilder.append(actionDirName)
        .append(File.separator)
        .append(productSubDir)
        .append(File.separator)
        .append(Strings.decode(""))
        .append(File.separator)
        .append(!TextUtils.isEmpty(fileName) ? new StringBuilder(fileName).append("").toString() : Strings.decode(""));
    return pathBuilder.toString();
  }

  public final boolean isEnabled() {
    // Only state 1 counts as enabled; any other value makes TaskController refuse scans and
    // updates with -2.
    return this.config.getState() == 1;
  }

  public final boolean isNetworkAvailable() {
    return NetworkUtils.isNetworkConnected(this.config.getContext());
  }

  public final int getNetworkType() {
    return NetworkUtils.getNetworkType(this.config.getContext());
  }

  public final String getLogPath() {
    // Creates the base/sub directory if it is missing, ignoring the mkdirs result. It returns the
    // absolute path of a fixed file name inside that directory without creating the file.
    String baseDir = this.config.getBaseDir();
    String subDir = this.config.getSubDir();
    File dir = new File(baseDir, subDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File logFile = new File(dir, Strings.decode(""));
    return logFile.getAbsolutePath();
  }

  public abstract String getInputDirKey();

  public abstract String getOutputDirKey();

  public abstract String getProductKey();

  public abstract String getVersion();

  /**
   * Synchronized on this task, so concurrent callers refresh the ConfigFetcher one at a time; with
   * no context or no fetcher it does nothing.
   */
  public final synchronized void clear() {
    ConfigFetcher info;
    EngineContext engineContext = this.config;
    if (engineContext != null) {
      info = ConfigFetcher.create(engineContext);
      if (info != null) {
        info.refresh();
      }
    }
  }

  // The engine's own names for its update list keys and platform (see getInputDirKey ...).
  public abstract String getCpuArch();

  public abstract String getSigVersion();

  public abstract String getDeviceTag();

  public abstract String getPlatformName();

  public final EngineContext getContext() {
    return this.config;
  }

  // Folder that downloaded update packages go to.
  public final String getCacheDir() {
    return this.config.getCacheDirectory();
  }

  /**
   * Forwards to the subclass's onScanResult, the ScanObserver hook.
   */
  public final void reportEvent(BaseRequest report) {
    onScanResult(report);
  }

  // The update lists are named after the engine version and the virus library version.
  public final String getPrimaryUrl() {
    return getEngineVersion3();
  }

  public final String getSecondaryUrl() {
    return getVirusLibVersion();
  }

  /**
   * Same as buildInputPath, so a name with or without a RedirectRule gives the same path, or null.
   */
  public final String applyRedirect(String name) {
    return buildInputPath(name);
  }

  public final String applyRedirect(String name, RedirectRule rule) {
    return buildInputPath(name, rule);
  }

  // Installs a downloaded engine package; 1 when installed.
  public final int installPrimary(String path, String version) {
    // Calls the subclass's compareVersion with the package path and version; the return code is
    // whatever that implementation gives.
    return compareVersion(path, version);
  }

  // Installs a downloaded virus library package; 1 when installed.
  public final int installSecondary(String path, String version, String productId) {
    // Calls compareVersionWithSuffix with the product id as its third argument.
    return compareVersionWithSuffix(path, version, productId);
  }
}
