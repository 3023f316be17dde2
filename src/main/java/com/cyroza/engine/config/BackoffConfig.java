/*
 * Reads a sync mode from a wrapped ValueProvider: get forwards each lookup to the source, and
 * getMode turns the value stored under a decoded key into a SyncMode.
 */
package com.cyroza.engine.config;

import com.cyroza.engine.store.core.ValueProvider;
import com.cyroza.engine.scan.app.config.policy.SyncMode;
import lib.text.codec.Strings;

public final class BackoffConfig implements ValueProvider {
   public final ValueProvider source;

   public BackoffConfig(ValueProvider source) {
      this.source = source;
   }

   /**
    * A missing, non-string or non-numeric value gives mode 0; for example "3" gives SyncMode(3)
    * and "abc" gives SyncMode(0).
    */
   public final SyncMode getMode() {
      String key = Strings.decode("");
      Object value = this.get(key);
      String text;
      if (value instanceof String) {
         text = (String)value;
      } else {
         text = null;
      }

      if (text == null) {
         return new SyncMode(0);
      } else {
         int mode;
         try {
            mode = Integer.parseInt(text);
         } catch (NumberFormatException e) {
            mode = 0;
         }

         return new SyncMode(mode);
      }
   }

   @Override
   public final Object get(String key) {
      return this.source.get(key);
   }
}
