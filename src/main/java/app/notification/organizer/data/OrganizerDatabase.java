/*
 * Stores captured notifications in a single SQLite table through a shared singleton helper.
 * onCreate assembles the CREATE statement from the column-name constants. insert, query, update
 * and delete each go through the writable database against that one table. delete first collects
 * the file paths stored in the matching rows and removes those files, then deletes the rows using
 * the same where clause and arguments. VERSION is 1 and onUpgrade does nothing, so a later version
 * number would leave an existing table unchanged.
 */
package app.notification.organizer.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import lib.text.codec.Strings;
import app.base.core.database.DatabaseHelper;
import f.n.h.b.a.AppContext;
import common.build.generated.outline.MenuHelper;

import java.io.File;
import java.util.ArrayList;

public final class OrganizerDatabase extends DatabaseHelper {
    public static final String TABLE_NAME = Strings.decode("");
    public static final String COLUMN_PACKAGE = Strings.decode("");
    public static final String COLUMN_TIME = Strings.decode("");
    public static final String COLUMN_TITLE = Strings.decode("");
    public static final String COLUMN_TEXT = Strings.decode("");
    public static final String COLUMN_GROUP_KEY = Strings.decode("");
    public static final String COLUMN_PATH = Strings.decode("");
    public static final String COLUMN_KEY = Strings.decode("");
    public static final String COLUMN_SUB_TEXT = Strings.decode("");
    private static final int VERSION = 1;
    /**
     * INSTANCE is built when the class loads and calls AppContext.getContext() in its constructor,
     * so the context has to be available by then.
     */
    public static final OrganizerDatabase INSTANCE = new OrganizerDatabase();

    public OrganizerDatabase() {
        super(AppContext.getContext(), Strings.decode(""), null, VERSION, null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append(Strings.decode(""));
        MenuHelper.appendPair(builder, TABLE_NAME, "");
        MenuHelper.appendPair(builder, COLUMN_PACKAGE, "");
        MenuHelper.appendPair(builder, COLUMN_TIME, "");
        MenuHelper.appendPair(builder, COLUMN_TITLE, "");
        MenuHelper.appendPair(builder, COLUMN_TEXT, "");
        MenuHelper.appendPair(builder, COLUMN_KEY, "");
        MenuHelper.appendPair(builder, COLUMN_SUB_TEXT, "");
        MenuHelper.appendPair(builder, COLUMN_GROUP_KEY, "");
        // The path column goes in last, followed by the closing text; delete reads this column to
        // find the files to remove.
        db.execSQL(builder.append(COLUMN_PATH).append(Strings.decode("")).toString());
    }

    public final long insert(ContentValues values) {
        return this.getWritableDatabase().insert(TABLE_NAME, (String) null, values);
    }

    public final int delete(String whereClause, String[] whereArgs) {
        // Files referenced by the matching rows are removed before the rows themselves.
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A failing query is only logged and leaves cursor null, so no files are removed but
            // the row delete below still runs.
            cursor = this.query(new String[] {COLUMN_PATH}, whereClause, whereArgs, (String) null, (String) null, (String) null, (String) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            try {
                // The finally block closes the cursor even if reading a row throws.
                while (cursor.moveToNext()) {
                    paths.add(cursor.getString(cursor.getColumnIndex(COLUMN_PATH)));
                }
            } finally {
                cursor.close();
            }
        }

        for (String path : paths) {
            // Null or empty paths and files that are already gone are skipped; a file that cannot
            // be removed does not stop its row from being deleted.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        // Returns the number of rows removed; a null whereClause removes every row, after every
        // referenced file has been removed above.
        return this.getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Reads also open the writable database, which runs onCreate to build the table on first
        // use.
        SQLiteDatabase database = getWritableDatabase();
        return database.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public final int update(ContentValues values, String whereClause, String[] whereArgs) {
        return this.getWritableDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
