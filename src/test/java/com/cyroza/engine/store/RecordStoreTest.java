/*
 * Checks two parts of the record store. First, an update time in milliseconds must survive reading
 * a record from a cursor, through both RecordDao.fromCursor and SqliteAppStore.readRecord. Second,
 * AppEntryCache must still write a dirty entry to the content resolver after it is resized. setUp
 * clears the shared AppContext and creates a new one before each test. The row helper builds a
 * one-row MatrixCursor whose column names come from hidden and whose only non-null value is the
 * update time.
 */
package com.cyroza.engine.store;

import android.app.Application;
import android.database.MatrixCursor;

import com.cyroza.engine.config.ConfigReader;
import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.store.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.instance = null;
        AppContext.getOrCreate(app);
    }

    // A cursor of one row: the columns the reader asks for on the given lines, the update time in the given one
    private static MatrixCursor row(Class<?> reader, int[] lines, int updateTimeLine, long updateTime) {
        String[] columns = new String[lines.length];
        Object[] values = new Object[lines.length];
        for (int i = 0; i < lines.length; i++) {
            columns[i] = hidden(reader, lines[i]);
            // Every column except the one chosen by updateTimeLine is null, so the reader gets
            // only the update time, stored as a long.
            values[i] = lines[i] == updateTimeLine ? updateTime : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        // The cursor is moved onto its single row before it is returned, so the readers can read
        // columns at once without moving it.
        cursor.moveToNext();
        return cursor;
    }

    @Test
    public void aMillisecondUpdateTimeReadsBackWhole() {
        // 1700000000000 is far beyond the int range of about 2.1e9, so any narrowing to int along
        // the way would change the value read back.
        long updateTime = 1700000000000L;
        int[] daoLines = {34, 36, 37, 38, 39, 41, 42, 43, 44, 46, 53, 54, 55};
        assertEquals(updateTime, RecordDao.fromCursor(row(RecordDao.class, daoLines, 54, updateTime)).request.updateTime);
        int[] storeLines = {84, 85, 87, 89, 91, 93, 96, 102, 104, 106, 108, 110, 112, 114, 116, 118};
        assertEquals(updateTime, SqliteAppStore.readRecord(row(SqliteAppStore.class, storeLines, 116, updateTime)).request.updateTime);
    }

    @Test
    public void aDirtyEntryIsSavedWhenTheCachesAreResized() {
        AppEntryCache cache = new AppEntryCache(app, new ConfigReader(key -> null), new String[]{"account", "token"});
        ScanTask task = new ScanTask("hash");
        task.resultCode = 3;
        task.threatLevel = 1;
        // The entry is stored with the true flag, which the test expects to make it dirty. It must
        // then survive the resize and be written by flush.
        cache.store(task, 2, true);
        cache.resize(200);
        cache.flush(3);
        // One update statement on the shadow content resolver is the saved entry; zero would mean
        // the resize lost it.
        assertEquals(1, shadowOf(app.getContentResolver()).getUpdateStatements().size());
    }
}
