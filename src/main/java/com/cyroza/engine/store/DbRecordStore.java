package com.cyroza.engine.store;

import android.content.Context;

// Builds the record store that keeps at most a given number of rows.
public final class DbRecordStore {
    public final SqliteAppStore store;

    public DbRecordStore(Context context) {
        this.store = new SqliteAppStore(context, (byte) 0);
    }

    public DbRecordStore withMaxRows(int maxRows) {
        SqliteAppStore.assignMaxRows(store, maxRows);
        return this;
    }

    public SqliteAppStore build() {
        if (SqliteAppStore.maxRowsOf(store) <= 0) {
            throw new IllegalArgumentException("maxRows must be positive");
        }
        return store;
    }
}
