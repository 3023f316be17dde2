/*
 * Exposes typed settings read from a wrapped ValueProvider: every lookup passes through get to the
 * source, readString keeps only String values, and readInt parses them with a per-setting default.
 * Getters scale raw numbers into bytes or milliseconds, wrap integers in policy objects, or read a
 * two-element JSON array. parsedConfig is a separate BackoffConfig slot that is only set and read
 * through its accessors.
 */
package com.cyroza.engine.config;

import com.cyroza.engine.store.core.ValueProvider;
import com.cyroza.engine.scan.app.config.policy.BackoffPolicy;
import com.cyroza.engine.scan.app.config.policy.LogLevelSetting;
import com.cyroza.engine.scan.app.config.policy.ScanPolicy;
import com.cyroza.engine.scan.app.config.policy.ScanReporter;
import lib.text.codec.Strings;

import org.json.JSONArray;

public final class ConfigReader implements ValueProvider {
   public BackoffConfig parsedConfig;
   public final ValueProvider source;

   public ConfigReader(ValueProvider source) {
      this.source = source;
   }

   /**
    * A missing or non-String value returns defaultValue, and so does an unparsable string, e.g.
    * "12x" with default 30 gives 30.
    */
   private int readInt(String key, int defaultValue, String name) {
      String text = this.readString(key);
      if (text == null) {
         return defaultValue;
      } else {
         try {
            defaultValue = Integer.parseInt(text);
            return defaultValue;
         } catch (NumberFormatException e) {
            String pattern = Strings.decode("");
            String.format(pattern, name);
            return defaultValue;
         }
      }
   }

   private String readString(String key) {
      Object value = this.get(key);
      String text;
      if (value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      return text;
   }

   @Override
   public final Object get(String key) {
      return this.source.get(key);
   }

   /**
    * Unlike the int getters, a missing value gives null rather than a default, while an unparsable
    * string gives a policy built from 0; the next three policy getters follow the same rule.
    */
   public final ScanReporter getThrottlePolicy() {
      String key = Strings.decode("");
      String text = this.readString(key);
      if (text == null) {
         return null;
      } else {
         int value;
         try {
            value = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            value = 0;
         }

         return new ScanReporter(value);
      }
   }

   public final BackoffPolicy getBackoffPolicy() {
      String key = Strings.decode("");
      String text = this.readString(key);
      if (text == null) {
         return null;
      } else {
         int value;
         try {
            value = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            value = 0;
         }

         return new BackoffPolicy(value);
      }
   }

   public final LogLevelSetting getLogLevel() {
      String key = Strings.decode("");
      String text = this.readString(key);
      if (text == null) {
         return null;
      } else {
         int value;
         try {
            value = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            value = 0;
         }

         return new LogLevelSetting(value);
      }
   }

   public final ScanPolicy getPriority() {
      String key = Strings.decode("");
      String text = this.readString(key);
      if (text == null) {
         return null;
      } else {
         int value;
         try {
            value = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            value = 0;
         }

         return new ScanPolicy(value);
      }
   }

   public final BackoffConfig getParsedConfig() {
      return this.parsedConfig;
   }

   public final void setParsedConfig(BackoffConfig parsedConfig) {
      this.parsedConfig = parsedConfig;
   }

   /**
    * The value is in megabytes with default 30, so a missing setting gives 30 * 1048576 = 31457280
    * bytes.
    */
   public final long getMaxCacheBytes() {
      long megabytes = (long)this.readInt(Strings.decode(""), 30, Strings.decode(""));
      return megabytes * 1048576L;
   }

   public final int getConnectionLimit() {
      return this.readInt(Strings.decode(""), 0, Strings.decode(""));
   }

   public final int getRetryCount() {
      return this.readInt(Strings.decode(""), 0, Strings.decode(""));
   }

   public final int getTimeoutSeconds() {
      return this.readInt(Strings.decode(""), 0, Strings.decode(""));
   }

   public final int getBatchSize() {
      return this.readInt(Strings.decode(""), 0, Strings.decode(""));
   }

   /**
    * Default 500 megabytes, i.e. 500 * 1048576 = 524288000 bytes when the value is missing or not
    * numeric.
    */
   public final long getWindowBytes() {
      long megabytes = (long)this.readInt(Strings.decode(""), 500, Strings.decode(""));
      return megabytes * 1048576L;
   }

   /**
    * Returns three intervals in milliseconds: each slot reads its own hour count, using
    * Integer.MIN_VALUE as the marker for missing or unparsable, and falls back to the shared
    * default. Example: default 2 and only the second key set to 5 give {7200000, 18000000,
    * 7200000}. A stored value equal to Integer.MIN_VALUE is also treated as missing.
    */
   public final long[] getIntervals() {
      // Casting to long before multiplying keeps hour counts above 596 from overflowing int.
      long hours = (long)this.readInt(Strings.decode(""), 0, Strings.decode(""));
      long defaultInterval = hours * 3600000L;
      long[] intervals = new long[3];
      String firstKey = Strings.decode("");
      int first = this.readInt(firstKey, Integer.MIN_VALUE, Strings.decode(""));
      if (first == Integer.MIN_VALUE) {
         intervals[0] = defaultInterval;
      } else {
         intervals[0] = (long)first * 3600000L;
      }

      String secondKey = Strings.decode("");
      int second = this.readInt(secondKey, Integer.MIN_VALUE, Strings.decode(""));
      if (second == Integer.MIN_VALUE) {
         intervals[1] = defaultInterval;
      } else {
         intervals[1] = (long)second * 3600000L;
      }

      String thirdKey = Strings.decode("");
      int third = this.readInt(thirdKey, Integer.MIN_VALUE, Strings.decode(""));
      if (third == Integer.MIN_VALUE) {
         intervals[2] = defaultInterval;
         return intervals;
      } else {
         intervals[2] = (long)third * 3600000L;
         return intervals;
      }
   }

   public final int getQueueLimit() {
      return this.readInt(Strings.decode(""), 500, Strings.decode(""));
   }

   public final String getEndpoint() {
      return this.readString(Strings.decode(""));
   }

   public final String getFallbackEndpoint() {
      return this.readString(Strings.decode(""));
   }

   /**
    * Defaults are 2500 here, 2000 for the connect timeout, 2 for max retries and 500 for the poll
    * interval, used when the value is missing or not numeric.
    */
   public final int getRequestTimeout() {
      return this.readInt(Strings.decode(""), 2500, Strings.decode(""));
   }

   public final int getConnectTimeout() {
      int timeout = this.readInt(Strings.decode(""), 2000, Strings.decode(""));
      return timeout;
   }

   public final int getMaxRetries() {
      return this.readInt(Strings.decode(""), 2, Strings.decode(""));
   }

   public final int getPollInterval() {
      return this.readInt(Strings.decode(""), 500, Strings.decode(""));
   }

   /**
    * The default of -1 yields -1024, so a missing value produces a negative byte limit.
    */
   public final long getLimitKb() {
      long kilobytes = (long)this.readInt(Strings.decode(""), -1, Strings.decode(""));
      return kilobytes * 1024L;
   }

   public final int getMinSamples() {
      String key = Strings.decode("");
      return this.readInt(key, 100, Strings.decode(""));
   }

   /**
    * Parsed with Long.parseLong rather than readInt, so values beyond int range are kept; missing
    * or unparsable text gives 3145728 (3 * 1048576).
    */
   public final long getBufferSize() {
      String key = Strings.decode("");
      String text = this.readString(key);
      long size = 3145728L;
      if (text == null) {
         return 3145728L;
      } else {
         try {
            size = Long.parseLong(text);
            return size;
         } catch (NumberFormatException e) {
            return size;
         }
      }
   }

   /**
    * Reads the raw source value directly; only a JSONArray of exactly two elements fills the
    * result, with -1 for an element optInt cannot read as an int, and anything else returns {0,
    * 0}.
    */
   public final int[] getRange() {
      String key = Strings.decode("");
      Object value = this.source.get(key);
      int[] range = new int[2];
      if (value instanceof JSONArray) {
         JSONArray array = (JSONArray)value;
         if (array.length() == 2) {
            range[0] = array.optInt(0, -1);
            range[1] = array.optInt(1, -1);
         }
      }

      return range;
   }

   /**
    * Tests the bit with value 4, e.g. 6 gives true and 3 gives false; a missing setting defaults
    * to 0 and so gives false.
    */
   public final boolean isEnabled() {
      return (this.readInt(Strings.decode(""), 0, Strings.decode("")) & 4) != 0;
   }
}
