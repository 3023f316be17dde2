/*
 * Opens the app's SQLite database at schema version 18 through one shared helper and passes its
 * lifecycle events to a set of table objects. The constructor builds one instance of every class
 * registered in TableSchema, in registration order, and keeps them in migrations. The create,
 * upgrade and downgrade callbacks then walk that list and hand the same database to each table in
 * turn. getTableNames reports the tables in that same order.
 */
package com.cyroza.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.text.codec.Strings;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;

    public final List migrations = new ArrayList();

    /**
     * Synchronized so that concurrent first calls build only one helper; later calls ignore the
     * context they pass and return the first instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    public DatabaseHelper(Context context) {
        // Raising the version passed here makes the framework call onUpgrade on existing
        // databases, and lowering it makes the framework call onDowngrade.
        super(context, Strings.decode(""), null, 18);
        this.initMigrations();
    }

    public final List getTableNames() {
        ArrayList names = new ArrayList();
        Iterator iterator = this.migrations.iterator();

        while(iterator.hasNext()) {
            TableSchema table = (TableSchema)iterator.next();
            names.add(table.getTableName());
        }

        return names;
    }

    // Instantiates every registered table class through its no-arg constructor
    private void initMigrations() {
        List tableClasses = TableSchema.getTables();

        TableSchema table;
        // The table is added in the loop's update step, so it joins migrations only after its
        // constructor returns without an exception.
        for(Iterator iterator = tableClasses.iterator(); iterator.hasNext(); this.migrations.add(table)) {
            Class tableClass = (Class)iterator.next();

            try {
                // getConstructor finds only a public no-argument constructor, so a registered
                // class without one makes the whole helper fail with IllegalArgumentException.
                Constructor constructor = tableClass.getConstructor();
                table = (TableSchema)constructor.newInstance();
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(new StringBuilder(Strings.decode("")).append(tableClass.getName()).append(Strings.decode("")).toString(), e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(new StringBuilder(Strings.decode("")).append(tableClass.getName()).toString(), e);
            } catch (InstantiationException e) {
                throw new RuntimeException(new StringBuilder(Strings.decode("")).append(tableClass.getName()).toString(), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(new StringBuilder(Strings.decode("")).append(tableClass.getName()).toString(), e);
            }
        }

    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        Iterator iterator = this.migrations.iterator();

        while(iterator.hasNext()) {
            TableSchema table = (TableSchema)iterator.next();
            table.create(database);
        }

    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Iterator iterator = this.migrations.iterator();

        while(iterator.hasNext()) {
            TableSchema table = (TableSchema)iterator.next();
            table.downgrade(database, oldVersion, newVersion);
        }

    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Iterator iterator = this.migrations.iterator();

        while(iterator.hasNext()) {
            TableSchema table = (TableSchema)iterator.next();
            table.upgrade(database, oldVersion, newVersion);
        }

    }
}
