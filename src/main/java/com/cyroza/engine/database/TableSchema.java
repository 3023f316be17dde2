/*
 * Base type for each table: a subclass supplies its name and create SQL and may override the
 * migration hooks, which do nothing by default. The classes are kept in a static registry that the
 * database helper reads.
 */
package com.cyroza.engine.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public abstract class TableSchema implements BaseColumns {
    public static final List tables = new ArrayList();

    public static List getTables() {
        return tables;
    }

    public abstract String getCreateSql();

    public abstract String getTableName();

    public void downgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public final void create(SQLiteDatabase database) {
        database.execSQL(this.getCreateSql());
    }

    public void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    static {
        // Registration order is the order of creation and migration, and each class needs a public
        // no-argument constructor.
        tables.add(DownloadTable.class);
        tables.add(TaskTable.class);
        tables.add(RecreatableTable.class);
    }
}
