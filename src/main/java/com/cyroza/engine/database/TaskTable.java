/*
 * Defines a table whose create SQL comes from MenuHelper.decodeInto; its empty upgrade and the
 * inherited no-op downgrade keep existing rows across version changes.
 */
package com.cyroza.engine.database;

import android.database.sqlite.SQLiteDatabase;

import lib.text.codec.Strings;
import support.ui.menu.helper.MenuHelper;

public class TaskTable extends TableSchema {
    @Override
    public final String getTableName() {
        return Strings.decode("");
    }

    @Override
    public final String getCreateSql() {
        return MenuHelper.decodeInto("", new StringBuilder(66));
    }

    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
