/*
 * Defines a table that both migration hooks rebuild when the database version changes in either
 * direction, by running a fixed statement and then the create SQL.
 */
package com.cyroza.engine.database;

import android.database.sqlite.SQLiteDatabase;

import lib.text.codec.Strings;

public class DownloadTable extends TableSchema {
    @Override
    public final String getCreateSql() {
        return new StringBuilder(119)
                .append(Strings.decode(""))
                .append(Strings.decode("")).toString();
    }

    @Override
    public final String getTableName() {
        return Strings.decode("");
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Runs only when the version really rises, for example from 17 to 18; equal versions leave
        // the table untouched.
        if (oldVersion < newVersion) {
            database.execSQL(Strings.decode(""));
            database.execSQL(this.getCreateSql());
        }

    }

    @Override
    public final void downgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        super.downgrade(database, oldVersion, newVersion);
        if (oldVersion > newVersion) {
            database.execSQL(Strings.decode(""));
            database.execSQL(this.getCreateSql());
        }

    }
}
