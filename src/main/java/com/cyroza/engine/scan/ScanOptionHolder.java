/*
 * Keeps the engine's current scan option behind a read-write lock and runs single scans with it.
 * setScanOption stores a copy() under the write lock. scanFile takes a copy() under the read lock
 * when the task has no option of its own, so per-scan flag changes go to that copy rather than the
 * shared field. scanFile needs an option to be set first, which AvlScanEngine's constructor does
 * through updateScanOption.
 */
package com.cyroza.engine.scan;

import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ScanOptionHolder implements ScanOptionProvider {
   public AVLScanOption scanOption;
   public final ReentrantReadWriteLock lock;
   public final AvlScanEngine engine;

   public ScanOptionHolder(AvlScanEngine engine) {
      this.engine = engine;
      this.lock = new ReentrantReadWriteLock();
   }

   public ScanOptionHolder(AvlScanEngine engine, byte unused) {
      this(engine);
   }

   @Override
   public final ScanTask scanFile(ScanTask task) {
      AVLScanOption option = task.scanOption;
      if(option == null) {
         Lock readLock = this.lock.readLock();
         readLock.lock();
         try {
            option = this.scanOption.copy();
         } finally {
            readLock.unlock();
         }
      }

      // When the task supplies its own option, setFlags changes that option itself. Results map by
      // position: 0 to signature, 1 to hash, 2 to sha1; a null or empty array leaves the task
      // unchanged.
      option.setFlags(task.request.versionCode);
      String[] results = this.engine.scan(task.request.versionName, option);
      if(results != null && results.length != 0) {
         task.signature = results[0];
         if(results.length >= 2) {
            task.request.hash = results[1];
         }

         if(results.length >= 3) {
            task.request.sha1 = results[2];
         }
      }

      return task;
   }

   @Override
   public final String getEngineVersion() {
      return AVLA.getInstance().getEngineVersion();
   }

   @Override
   public final void setScanOption(AVLScanOption option) {
      Lock writeLock = this.lock.writeLock();
      writeLock.lock();

      try {
         this.scanOption = option.copy();
      } finally {
         writeLock.unlock();
      }

   }

   @Override
   public final String getSigLibVersion() {
      return AVLA.getInstance().getSigLibVersion();
   }

   @Override
   public final String getOptionPath() {
      Lock readLock = this.lock.readLock();
      readLock.lock();

      try {
         // Null until the first setScanOption.
         return this.scanOption == null ? null : this.scanOption.getPath();
      } finally {
         readLock.unlock();
      }

   }
}
