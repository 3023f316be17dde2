/*
 * Stores ScanTask records in a ContentStore table and reads them back. fromCursor and
 * toContentValues map a task to and from a row, packing two booleans into one integer and saving
 * the current device id alongside the signature. upsert and saveAll match rows by file hash and
 * category, and find matches on two or four task fields. findAll and clearAccount filter by
 * accountId, accountToken and a decoded marker, so both fields must be set first; RecordDaoBuilder
 * checks this before handing out a DAO.
 */
package com.cyroza.engine.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyroza.engine.store.core.ContentStore;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.deviceid.DeviceIdProvider;
import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class RecordDao implements RecordStore {
   public final ContentStore database;
   public String accountId;
   public String accountToken;

   public RecordDao(Context context) {
      this.database = new ContentStore(context);
   }

   /**
    * The byte parameter is ignored; this overload only delegates to the Context constructor.
    */
   public RecordDao(Context context, byte unused) {
      this(context);
   }

   /**
    * Builds a task from the cursor's current row, so the caller must have moved the cursor onto a
    * row first; alias is set to the same value as hashKey.
    */
   public static ScanTask fromCursor(Cursor cursor) {
      String key = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      ScanTask task = new ScanTask(key);
      task.request.setLabel(cursor.getString(cursor.getColumnIndex(Strings.decode(""))));
      task.request.versionName = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.detectedType = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.hashKey = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.alias = task.hashKey;
      task.resultLabel = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.signature = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.category = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.request.apkPath = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      String deviceId = DeviceIdProvider.getDeviceId();
      String storedDeviceId = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      // the stored signature is only restored when the row was written with the current id
      if (deviceId != null && deviceId.equals(storedDeviceId)) {
         String storedSignature = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
         task.request.setSignature(storedSignature);
      }

      task.request.certificate = cursor.getString(cursor.getColumnIndex(Strings.decode("")));
      task.request.updateTime = cursor.getLong(cursor.getColumnIndex(Strings.decode("")));
      // Decodes the flags written by toContentValues: 3 sets both fields, 2 sets only isUpdatedApp
      // and 0 leaves both unchanged.
      int flags = cursor.getInt(cursor.getColumnIndex(Strings.decode("")));
      if ((flags & 1) != 0) {
         task.request.isSystemApp = true;
      }

      if ((flags & 2) != 0) {
         task.request.isUpdatedApp = true;
      }

      return task;
   }

   public static String getAccountId(RecordDao dao) {
      return dao.accountId;
   }

   public static String assignAccountId(RecordDao dao, String accountId) {
      dao.accountId = accountId;
      return accountId;
   }

   public static String getAccountToken(RecordDao dao) {
      return dao.accountToken;
   }

   public static String assignAccountToken(RecordDao dao, String accountToken) {
      dao.accountToken = accountToken;
      return accountToken;
   }

   /**
    * The current device id is written with every row so that fromCursor can later decide whether
    * the stored signature still applies.
    */
   public static ContentValues toContentValues(ScanTask task) {
      ContentValues values = new ContentValues();
      values.put(Strings.decode(""), task.request.getLabel());
      values.put(Strings.decode(""), task.request.versionName);
      values.put(Strings.decode(""), task.getFileHash());
      values.put(Strings.decode(""), task.detectedType);
      values.put(Strings.decode(""), task.hashKey);
      values.put(Strings.decode(""), task.resultLabel);
      values.put(Strings.decode(""), task.signature);
      values.put(Strings.decode(""), task.category);
      values.put(Strings.decode(""), task.request.getSignature());
      values.put(Strings.decode(""), task.request.apkPath);
      String deviceId = DeviceIdProvider.getDeviceId();
      values.put(Strings.decode(""), deviceId);
      values.put(Strings.decode(""), task.request.certificate);
      values.put(Strings.decode(""), Long.valueOf(task.request.updateTime));
      // bit 1: system app, bit 2: updated app
      int flags = task.request.isSystemApp ? 1 : 0;
      if (task.request.isUpdatedApp) {
         flags |= 2;
      }

      values.put(Strings.decode(""), flags);
      return values;
   }

   @Override
   public final ScanTask find(ScanTask task) {
      ScanTask found = null;
      if (task == null) {
         return null;
      } else {
         String fileHash = task.getFileHash();
         String category = task.category;
         String resultLabel = task.resultLabel;
         String hashKey = task.hashKey;
         if (!TextUtils.isEmpty(fileHash) && !TextUtils.isEmpty(category) && !TextUtils.isEmpty(resultLabel) && !TextUtils.isEmpty(hashKey)) {
            int flags = task.flags;
            // Used here only as a holder for the selection string and its arguments, which are
            // passed on to the query.
            ClientDeathRecipient selection = new ClientDeathRecipient();
            if (flags == 1) {
               String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""));
               selection.setSelection(where);
               String[] args = new String[]{fileHash, category};
               selection.setSelectionArgs(args);
            } else {
               String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""));
               selection.setSelection(where);
               String[] args = new String[]{fileHash, category, resultLabel, hashKey};
               selection.setSelectionArgs(args);
            }

            Cursor cursor = null;
            try {
               cursor = this.database.query(Strings.decode(""), null, selection.getSelection(), selection.getSelectionArgs(), null);
               if (cursor != null && cursor.moveToNext()) {
                  found = fromCursor(cursor);
               }
            } catch (Exception e) {
               // a failed query yields no match
            } finally {
               if (cursor != null) {
                  cursor.close();
               }

            }

            return found;
         } else {
            return null;
         }
      }
   }

   @Override
   public final HashMap findAll() {
      HashMap tasks = new HashMap();
      Cursor cursor = null;

      try {
         String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""));
         // Arguments are in id, token, marker order, unlike clearAccount's token-first order, so
         // each array must stay paired with its own decoded format.
         String[] args = new String[]{this.accountId, this.accountToken, Strings.decode("")};
         cursor = this.database.query(Strings.decode(""), null, where, args, null);
         if (cursor != null) {
            while(cursor.moveToNext()) {
               ScanTask task = fromCursor(cursor);
               String fileHash = task.getFileHash();
               tasks.put(fileHash, task);
            }
         }
      } catch (Exception e) {
         e.getMessage();
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return tasks;
   }

   public final void setAccountId(String accountId) {
      this.accountId = accountId;
   }

   @Override
   public final void saveAll(List tasks) {
      if (tasks != null && !tasks.isEmpty()) {
         ArrayList pending = new ArrayList();
         String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""));
         Iterator iterator = tasks.iterator();

         while(iterator.hasNext()) {
            ScanTask task = (ScanTask)iterator.next();
            String[] args = new String[]{task.getFileHash(), task.category};
            ContentValues values = toContentValues(task);
            if (this.database.update(Strings.decode(""), values, where, args) <= 0) {
               pending.add(values);
            }

            // For tasks whose resultCode is neither 8 nor 11, PackageInfo is cleared after the row
            // values are built, so saving also drops that reference from the caller's tasks.
            int resultCode = task.resultCode;
            if (resultCode != 8 && resultCode != 11) {
               task.request.setPackageInfo((PackageInfo)null);
            }
         }

         if (!pending.isEmpty()) {
            pending.size();
            ContentStore store = this.database;
            String table = Strings.decode("");
            ContentValues[] rows = new ContentValues[pending.size()];
            rows = (ContentValues[])pending.toArray(rows);
            store.bulkInsert(table, rows);
         }

      }
   }

   @Override
   public final ScanTask remove(ScanTask task) {
      return null;
   }

   @Override
   public final void clearAccount() {
      String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""));
      String marker = Strings.decode("");
      String[] args = new String[]{this.accountToken, this.accountId, marker};
      this.database.delete(Strings.decode(""), where, args);
   }

   public final void setAccountToken(String accountToken) {
      this.accountToken = accountToken;
   }

   @Override
   public final synchronized void upsert(ScanTask task) {
      String fileHash = task.getFileHash();
      String category = task.category;
      String where = String.format(Locale.getDefault(), Strings.decode(""), Strings.decode(""), Strings.decode(""));
      String[] args = new String[]{fileHash, category};
      ContentValues values = toContentValues(task);
      if (this.database.update(Strings.decode(""), values, where, args) <= 0) {
         this.database.insert(Strings.decode(""), values);
      }
   }
}
