/*
 * Declares the ScanTask record operations RecordDao implements: lookup, bulk load and save,
 * removal, account clearing and upsert.
 */
package com.cyroza.engine.store;

import com.cyroza.engine.scan.ScanTask;

import java.util.HashMap;
import java.util.List;

public interface RecordStore {
   ScanTask find(ScanTask task);

   HashMap findAll();

   void saveAll(List tasks);

   ScanTask remove(ScanTask task);

   void clearAccount();

   void upsert(ScanTask task);
}
