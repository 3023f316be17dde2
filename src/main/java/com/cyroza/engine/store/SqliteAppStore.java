/*
 * Stores scan results as rows in one table reached through a ContentStore, keyed by file hash.
 * toContentValues and readRecord map a ScanTask with its request to and from a row, and find,
 * findAll and remove read rows back through readRecord. upsert and saveAll write only results with
 * the listed result codes, and clearAccount trims the table using the volatile maxRows limit that
 * AppEntryCache.resize sets.
 */
package com.cyroza.engine.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.deviceid.DeviceIdProvider;
import com.cyroza.engine.store.core.ContentStore;

import static lib.text.codec.Strings.decode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class SqliteAppStore implements RecordStore {
    public final ContentStore database;
    /**
     * Volatile because resize sets it while clearAccount may read it on another thread.
     */
    public volatile int maxRows;

    /**
     * The flags column packs two booleans: bit 1 is isSystemApp and bit 2 isUpdatedApp, so an
     * updated system app stores 3. The current device id is written with every row, and readRecord
     * later compares against it.
     */
    public static ContentValues toContentValues(ScanTask scanTask) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decode(""), scanTask.request.versionName);
        contentValues.put(decode(""), scanTask.request.getLabel());
        contentValues.put(decode(""), scanTask.detectedType);
        contentValues.put(decode(""), scanTask.getFileHash());
        contentValues.put(decode(""), scanTask.signature);
        contentValues.put(decode(""), Integer.valueOf(scanTask.engineType));
        contentValues.put(decode(""), scanTask.request.getSignature());
        contentValues.put(decode(""), scanTask.request.apkPath);
        String deviceId = DeviceIdProvider.get();
        contentValues.put(decode(""), deviceId);
        contentValues.put(decode(""), Integer.valueOf(scanTask.state));
        contentValues.put(decode(""), Long.valueOf(scanTask.fileSize));
        contentValues.put(decode(""), Integer.valueOf(scanTask.resultCode));
        contentValues.put(decode(""), Long.valueOf(scanTask.lastModified));
        contentValues.put(decode(""), scanTask.extraInfo);
        contentValues.put(decode(""), scanTask.ruleName);
        contentValues.put(decode(""), scanTask.request.certificate);
        contentValues.put(decode(""), Long.valueOf(scanTask.request.updateTime));
        int i = scanTask.request.isSystemApp ? 1 : 0;
        if (scanTask.request.isUpdatedApp) {
            i |= 2;
        }
        contentValues.put(decode(""), Integer.valueOf(i));
        return contentValues;
    }

    /**
     * Both label and ruleName must be non-empty; otherwise no query runs. Only the first matching
     * row is read, and any Exception is swallowed, giving null or the record read so far, with the
     * cursor closed either way.
     */
    private ScanTask queryByNameAndHash(ScanTask scanTask) {
        String label = scanTask.request.getLabel();
        String ruleName = scanTask.ruleName;
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(ruleName)) {
            return null;
        }
        String format = String.format(Locale.getDefault(), decode(""), new Object[]{decode(""), decode("")});
        String[] strArr = {label, ruleName};
        Cursor cursor = null;
        ScanTask scanTask2 = null;
        try {
            cursor = this.database.query(decode(""), null, format, strArr, null);
            if (cursor != null && cursor.moveToNext()) {
                scanTask2 = readRecord(cursor);
            }
            if (cursor == null) {
                return scanTask2;
            }
        } catch (Exception e) {
            if (cursor == null) {
                return scanTask2;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        return scanTask2;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. Flags are
     * decoded with the same bits toContentValues sets; a flag that is clear leaves the new
     * object's default in place.
     */
    public static ScanTask readRecord(Cursor cursor) {
        ScanTask scanTask = new ScanTask(cursor.getString(cursor.getColumnIndex(decode(""))));
        String deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.request.versionName = deviceData;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.request.setLabel(deviceData);
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.detectedType = deviceData;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.signature = deviceData;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.request.apkPath = deviceData;
        // The stored signature is copied only when this device's id is non-null and matches the
        // row's device id column; otherwise the request's signature stays unset.
        String deviceId = DeviceIdProvider.get();
        String fromDb = cursor.getString(cursor.getColumnIndex(decode("")));
        // The stored signature is only trusted when the record was written on this device
        if (deviceId != null && deviceId.equals(fromDb)) {
            deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
            scanTask.request.setSignature(deviceData);
        }
        int integer = cursor.getInt(cursor.getColumnIndex(decode("")));
        scanTask.state = integer;
        long valueLong = cursor.getLong(cursor.getColumnIndex(decode("")));
        scanTask.fileSize = valueLong;
        integer = cursor.getInt(cursor.getColumnIndex(decode("")));
        scanTask.resultCode = integer;
        valueLong = cursor.getLong(cursor.getColumnIndex(decode("")));
        scanTask.lastModified = valueLong;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.extraInfo = deviceData;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.ruleName = deviceData;
        deviceData = cursor.getString(cursor.getColumnIndex(decode("")));
        scanTask.request.certificate = deviceData;
        valueLong = cursor.getLong(cursor.getColumnIndex(decode("")));
        scanTask.request.updateTime = valueLong;
        integer = cursor.getInt(cursor.getColumnIndex(decode("")));
        if ((integer & 1) != 0) {
            scanTask.request.isSystemApp = true;
        }
        if ((integer & 2) != 0) {
            scanTask.request.isUpdatedApp = true;
        }
        return scanTask;
    }

    public SqliteAppStore(Context context) {
        this.database = new ContentStore(context);
    }

    public SqliteAppStore(Context context, byte b) {
        this(context);
    }

    /**
     * Static accessors that read and write maxRows directly, without synchronization beyond the
     * volatile field.
     */
    public static int maxRowsOf(SqliteAppStore store) {
        return store.maxRows;
    }

    public static int assignMaxRows(SqliteAppStore store, int maxRows) {
        store.maxRows = maxRows;
        return maxRows;
    }

    /**
     * Returns null when there is no hash or no matching row; if several rows share the hash, only
     * the first one from the cursor is used.
     */
    @Override
    public final ScanTask find(ScanTask scanTask) {
        String fileHash = scanTask.getFileHash();
        if (TextUtils.isEmpty(fileHash)) {
            return null;
        }
        String format = String.format(Locale.getDefault(), decode(""), new Object[]{decode("")});
        String[] strArr = {fileHash};
        Cursor cursor = null;
        ScanTask scanTask2 = null;
        try {
            cursor = this.database.query(decode(""), null, format, strArr, null);
            if (cursor != null && cursor.moveToNext()) {
                scanTask2 = readRecord(cursor);
            }
            if (cursor == null) {
                return scanTask2;
            }
        } catch (Exception e) {
            if (cursor == null) {
                return scanTask2;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        return scanTask2;
    }

    @Override
    public final HashMap findAll() {
        Cursor cursor = null;
        HashMap hashMap = new HashMap();
        try {
            cursor = this.database.query(decode(""), null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ScanTask readRecord = readRecord(cursor);
                    hashMap.put(readRecord.getFileHash(), readRecord);
                }
            }
            if (cursor == null) {
                return hashMap;
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
            if (cursor == null) {
                return hashMap;
            }
            cursor.close();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return hashMap;
    }

    public final void setMaxRows(int i) {
        this.maxRows = i;
    }

    @Override
    public final synchronized void saveAll(List list) {
        if (list != null) {
            if (!list.isEmpty()) {
                int i;
                ArrayList arrayList = new ArrayList();
                String format = String.format(Locale.getDefault(), decode(""), new Object[]{decode("")});
                for (ScanTask scanTask : (List<ScanTask>) list) {
                    i = scanTask.resultCode;
                    // Only result codes 2, 3, 4, 5, 8, 10 and 11 are persisted; every other result
                    // is skipped and its PackageInfo is kept.
                    if (!(i == 4 || i == 3 || i == 10 || i == 5 || i == 2 || i == 8 || i == 11)) {
                        continue;
                    }
                    String[] strArr = new String[]{scanTask.getFileHash()};
                    ContentValues contentValues = toContentValues(scanTask);
                    // An update that touches no row means the hash is new, so its values are
                    // queued and inserted in one bulkInsert after the loop.
                    if (this.database.update(decode(""), contentValues, format, strArr) <= 0) {
                        arrayList.add(contentValues);
                    }
                    // PackageInfo is released after saving, except for codes 8 and 11.
                    if (scanTask.resultCode != 8 && scanTask.resultCode != 11) {
                        scanTask.request.setPackageInfo(null);
                    }
                }
                if (!arrayList.isEmpty()) {
                    i = arrayList.size();
                    this.database.bulkInsert(decode(""), (ContentValues[]) arrayList.toArray(new ContentValues[i]));
                }
            }
        }
    }

    @Override
    public final ScanTask remove(ScanTask scanTask) {
        // Runs the same label and ruleName query as queryByNameAndHash and returns its result.
        return queryByNameAndHash(scanTask);
    }

    /**
     * Runs only when the table holds more than maxRows rows: it reads one long column from the row
     * at index maxRows of the ordered cursor and passes that value to the delete filter. The
     * cursor is closed on every path through the method.
     */
    @Override
    public final void clearAccount() {
        String[] strArr = new String[]{decode("")};
        String orderBy = decode("");
        Cursor cursor = this.database.query(decode(""), strArr, null, null, orderBy);
        if (cursor != null) {
            if (cursor.getCount() > this.maxRows) {
                if (cursor.moveToPosition(this.maxRows)) {
                    long j = cursor.getLong(cursor.getColumnIndex(decode("")));
                    cursor.close();
                    String format = String.format(Locale.getDefault(), decode(""), new Object[]{decode("")});
                    String[] strArr2 = new String[]{String.valueOf(j)};
                    this.database.delete(decode(""), format, strArr2);
                    return;
                }
                cursor.close();
                return;
            }
            cursor.close();
        }
    }

    @Override
    public final synchronized void upsert(ScanTask scanTask) {
        int i = scanTask.resultCode;
        // Uses the same list of result codes as saveAll; any other result is not written.
        if (!(i == 4 || i == 3 || i == 10 || i == 5 || i == 2 || i == 8 || i == 11)) {
            return;
        }
        String fileHash = scanTask.getFileHash();
        String format = String.format(Locale.getDefault(), decode(""), new Object[]{decode("")});
        String[] strArr = new String[]{fileHash};
        ContentValues contentValues = toContentValues(scanTask);
        // Tries an update by hash first and inserts only when no row changed, so each hash keeps
        // one row as long as writes go through this method or saveAll.
        if (this.database.updateByUri(decode(""), contentValues, format, strArr) <= 0) {
            this.database.insert(decode(""), contentValues);
        }
    }
}
