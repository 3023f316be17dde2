/*
 * A Properties table with typed accessors for engine configuration. Each accessor reads one key.
 * When the value is missing or empty it throws ScanException through @SneakyThrows, even though
 * the signatures declare no exception. Otherwise it returns the trimmed text, or a value parsed
 * from it, so the properties must be loaded before any accessor is called.
 */
package com.cyroza.engine.task;

import android.text.TextUtils;

import com.cyroza.engine.store.value.ScanException;
import com.cyroza.engine.util.Logger;
import lombok.SneakyThrows;
import lib.text.codec.Strings;

import java.util.Properties;

public final class ConfigProperties extends Properties {

  @SneakyThrows
  public final boolean isEnabled() {
    String server = getProperty(Strings.decode(""));
    if (TextUtils.isEmpty(server)) {
      throw new ScanException(Strings.decode(""));
    }
    // Returns true for one recognised value and false for a second one; any other text also
    // returns true, so only that second value turns the flag off.
    if (server.trim().equals(Strings.decode(""))) {
      return true;
    }
    return !server.trim().equals(Strings.decode(""));
  }

  @SneakyThrows
  public final String getServerUrl() {
    String server = getProperty(Strings.decode(""));
    if (TextUtils.isEmpty(server)) {
      throw new ScanException(Strings.decode(""));
    }
    return server.trim();
  }

  @SneakyThrows
  public final String getLicenseKey() {
    String keyName = getProperty(Strings.decode(""));
    if (TextUtils.isEmpty(keyName)) {
      throw new ScanException(Strings.decode(""));
    }
    return keyName.trim();
  }

  @SneakyThrows
  public final long getTimeout() {
    String timeoutStr = this.getProperty(Strings.decode(""));
    if (TextUtils.isEmpty(timeoutStr)) {
      throw new ScanException(Strings.decode(""));
    }
    // A timeout that fails to parse is logged and gives 0, so 0 means either set to 0 or invalid.
    long timeout = 0;
    try {
      timeout = Long.parseLong(timeoutStr.trim());
    } catch (NumberFormatException e) {
      Logger.errorThrowable(Strings.decode(""), e);
    }
    return timeout;
  }

  @SneakyThrows
  public final String getProductId() {
    String keyName = getProperty(Strings.decode(""));
    if (TextUtils.isEmpty(keyName)) {
      throw new ScanException(Strings.decode(""));
    }
    return keyName.trim();
  }
}
