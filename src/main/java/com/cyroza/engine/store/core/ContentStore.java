/*
 * Wraps a ContentResolver so each operation targets the provider base URI plus a caller-given
 * path. Every operation follows one pattern: an empty or null path returns -1 (or null for insert
 * and query) without touching the resolver, and an IllegalArgumentException or SQLiteException
 * goes to reportError. reportError may rethrow, in which case the exception leaves the calling
 * method instead of yielding the failure value.
 */
package com.cyroza.engine.store.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.cyroza.engine.database.ProviderUris;
import com.cyroza.engine.util.Logger;

import lib.text.codec.Strings;

/**
 * Abstraction layer for content provider operations
 */
public final class ContentStore {

    public final ContentResolver resolver;
    public final Uri uri;

    /**
     * The base URI is computed once, so every later path is resolved against the same root.
     */
    public ContentStore(Context context) {
        this.resolver = context.getContentResolver();
        this.uri =  ProviderUris.getBaseUri(context);
    }

    /**
     * Returns the provider's row count, or -1 for an empty path or a logged failure; -1 keeps
     * failures apart from a count of 0.
     */
    public final int update(String path, ContentValues values, String where, String[] args) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        Uri targetUri = buildUri(path);
        try {
            return this.resolver.update(targetUri, values, where, args);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return -1;
        }
    }

    private Uri buildUri(String path) {
        return ProviderUris.withPath(this.uri, path);
    }

    // Logs known provider failures and rethrows any other runtime exception
    public static void reportError(RuntimeException ex) {
        String errorMsg;
        if (ex instanceof SQLiteException) {
            errorMsg = Strings.decode("");
        } else {
            String msg = ex.getMessage();
            // Because && binds tighter than ||, this rethrows when the message is empty or starts
            // with neither decoded prefix; only matching messages are logged. SQLiteException is
            // always logged and never rethrown.
            if (TextUtils.isEmpty(msg)
                    || !msg.startsWith(Strings.decode(""))
                    && !msg.startsWith(Strings.decode(""))) {
                throw ex;
            } else {
                errorMsg = Strings.decode("") + ex.getClass().getSimpleName() +
                        Strings.decode("");
            }
        }

        Logger.errorThrowable(errorMsg, ex);
    }

    /**
     * A non-null Cursor belongs to the caller, who must close it.
     */
    private Cursor queryInternal(String uriPath, String[] projection, String selection,
                                 String[] selectionArgs, String sortOrder) {
        if (TextUtils.isEmpty(uriPath)) {
            return null;
        }

        Uri targetUri = buildUri(uriPath);
        try {
            // The final null passes no CancellationSignal, so the query can't be cancelled.
            return resolver.query(targetUri, projection, selection, selectionArgs, sortOrder, null);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return null;
        }
    }

    public final int delete(String path, String where, String[] args) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        Uri targetUri = buildUri(path);
        try {
            return this.resolver.delete(targetUri, where, args);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return -1;
        }
    }

    /**
     * Returns the count the provider reports for the array; an empty path yields -1 before the
     * array is looked at.
     */
    public final int bulkInsert(String path, ContentValues[] valuesArray) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        Uri targetUri = buildUri(path);
        try {
            return this.resolver.bulkInsert(targetUri, valuesArray);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return -1;
        }
    }
    public final int updateByUri(String pathSuffix, ContentValues values, String where, String[] args) {
        if (TextUtils.isEmpty(pathSuffix)) {
            return -1;
        }

        // Unlike the other operations this skips buildUri and lets
        // ProviderUris.appendPathAndSuffix form the URI.
        Uri targetUri = ProviderUris.appendPathAndSuffix(this.uri, pathSuffix);

        try {
            return this.resolver.update(targetUri, values, where, args);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return -1;
        }
    }
    public final Cursor query(String uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return queryInternal(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Returns the URI of the new row, or null for an empty path or a logged failure.
     */
    public final Uri insert(String path, ContentValues values) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Uri targetUri = buildUri(path);
        try {
            return this.resolver.insert(targetUri, values);
        } catch (IllegalArgumentException | SQLiteException e) {
            reportError(e);
            return null;
        }
    }

}
