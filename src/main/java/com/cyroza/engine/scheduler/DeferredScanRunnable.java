/*
 * Runs a delayed cache flush and clear for ScanScheduler, then lets the scheduler shut its
 * executor down.
 */
package com.cyroza.engine.scheduler;

import com.cyroza.engine.store.AppEntryCache;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

public final class DeferredScanRunnable implements Runnable {
   public final AppEntryCache cache;
   public final int flags;

   @Override
   public final void run() {
      // Maps controller mode bits to cache flags: bit 2 becomes 1 and bit 4 becomes 2, so flags 6
      // become 3.
      int f = 0;
      if ((this.flags & 2) != 0) {
         f = 1;
      }
      if ((this.flags & 4) != 0) {
         f |= 2;
      }
      Logger.infoFormatted(Strings.decode(""), Strings.decode(""), f);
      this.cache.flush(f);
      this.cache.clear(f);
      ScanScheduler.reset();
   }

   public DeferredScanRunnable(AppEntryCache cache, int flags) {
      this.cache = cache;
      this.flags = flags;
   }
}
