package app.base.core.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Base of the app's SQLite helpers; the constructor takes a default-argument mask in its last place. */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    // Bit 16 of defaultsMask leaves the error handler at its default (none).
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          DatabaseErrorHandler errorHandler, int defaultsMask) {
        super(context, name, factory, version, (defaultsMask & 16) != 0 ? null : errorHandler);
    }
}
