/*
 * Declares a content provider that keeps no state and answers every query, type, insert, delete
 * and update call with null or zero. Its only use is the uri scheme of Companion.getUri, which
 * puts a path under the authority formed by the package name plus ".value_notify".
 */
package com.oh.bb.mmkv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Holds the authority of the key-value stores' change notices; it serves no data. */
public final class ValueNotifyProvider extends ContentProvider {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Uri getUri(Context context, String path) {
            // Uri.encode is told to keep '/', so a path such as "a/b c" stays two segments, a and
            // b%20c, while other reserved characters are escaped.
            return Uri.parse("content://" + context.getPackageName() + ".value_notify/" + Uri.encode(path, "/"));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
