/*
 * Serves reads and writes of rows held by OrganizerDatabase.INSTANCE through a ContentProvider
 * with two URI patterns registered in onCreate. Code 3 (pathBlocked) accepts query, insert, update
 * and delete; code 4 (pathBlockedId) is accepted only by query. Every insert, and each update or
 * delete that changes at least one row, posts a change notification on the authority URI through
 * StorageExecutor. BlockedUriFactory builds URIs by placing the app's package name between decoded
 * fragments. query, insert, update and delete all need uriMatcher, which onCreate assigns.
 */
package com.oh.app.modules.notificationorganizer.blocked;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import app.notification.organizer.data.OrganizerDatabase;
import lib.framework.core.module.organizer.storage.StorageExecutor;
import f.n.h.b.a.AppContext;
import f.n.h.d.DebugConfig;

import java.util.Arrays;

public final class BlockedNotificationProvider extends ContentProvider {
    public UriMatcher uriMatcher;
    public static final String tag = Strings.decode("");
    /**
     * Suffix joined to the package name to form the authority the matcher accepts.
     */
    public static final String authority = Strings.decode("");
    public static final String pathBlocked;
    public static final String pathBlockedId;
    public static final BlockedUriFactory uriFactory;

    static {
        // decoded values are not kept
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        pathBlocked = Strings.decode("");
        pathBlockedId = Strings.decode("");
        // The constructor ignores its argument; Companion below refers to this same instance.
        uriFactory = new BlockedUriFactory(null);
    }

    public static final BlockedUriFactory Companion = uriFactory;

    public static final class BlockedUriFactory {
        public BlockedUriFactory(DefaultConstructorMarker constructorMarker) {
        }

        public final Uri getBlockedUri(Context context) {
            Intrinsics.checkNotNullParameter(context, Strings.decode(""));
            // The URI depends on the running package name, so the same code yields a different URI
            // in each package; the five getters differ only in their decoded fragments.
            Uri uri = Uri.parse(Strings.decode("") + context.getPackageName() + Strings.decode(""));
            Intrinsics.checkNotNullExpressionValue(uri, Strings.decode(""));
            return uri;
        }

        public final Uri getBlockedAuthorityUri(Context context) {
            Intrinsics.checkNotNullParameter(context, Strings.decode(""));
            Uri uri = Uri.parse(Strings.decode("") + context.getPackageName() + Strings.decode(""));
            Intrinsics.checkNotNullExpressionValue(uri, Strings.decode(""));
            return uri;
        }

        public final Uri getBlockedNotifyUri(Context context) {
            Intrinsics.checkNotNullParameter(context, Strings.decode(""));
            Uri uri = Uri.parse(Strings.decode("") + context.getPackageName() + Strings.decode(""));
            Intrinsics.checkNotNullExpressionValue(uri, Strings.decode(""));
            return uri;
        }

        public final Uri getBlockedItemUri(Context context) {
            Intrinsics.checkNotNullParameter(context, Strings.decode(""));
            Uri uri = Uri.parse(Strings.decode("") + context.getPackageName() + Strings.decode(""));
            Intrinsics.checkNotNullExpressionValue(uri, Strings.decode(""));
            return uri;
        }

        // the uri of the blocked notifications' rows
        public final Uri getContentUri(Context context) {
            // Delegates unchanged, so both methods return the same URI for a given context.
            return getBlockedContentUri(context);
        }

        public final Uri getBlockedContentUri(Context context) {
            Intrinsics.checkNotNullParameter(context, Strings.decode(""));
            Uri uri = Uri.parse(Strings.decode("") + context.getPackageName() + Strings.decode(""));
            Intrinsics.checkNotNullExpressionValue(uri, Strings.decode(""));
            return uri;
        }
    }

    /**
     * Passing a null observer means no registered observer is skipped, so every observer on the
     * authority URI is told of the change.
     */
    public static final void notifyBlockedChanged() {
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        BlockedUriFactory uriFactory2 = uriFactory;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        contentResolver.notifyChange(uriFactory2.getBlockedAuthorityUri(context), null);
    }

    /**
     * Notifies the same authority URI as notifyBlockedChanged, so observers cannot tell the two
     * apart.
     */
    public static final void notifyBlockedListChanged() {
        ContentResolver contentResolver = AppContext.getContext().getContentResolver();
        BlockedUriFactory uriFactory2 = uriFactory;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        contentResolver.notifyChange(uriFactory2.getBlockedAuthorityUri(context), null);
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        StringBuilder append = new StringBuilder().append(Strings.decode("")).append(uri).append(Strings.decode("")).append(str).append(Strings.decode(""));
        String str2 = null;
        if (strArr != null) {
            str2 = Arrays.toString(strArr);
            Intrinsics.checkNotNullExpressionValue(str2, Strings.decode(""));
        }
        append.append(str2).toString();
        UriMatcher uriMatcher = this.uriMatcher;
        // uriMatcher is set in onCreate; a call that arrives before it throws
        // UninitializedPropertyAccessException.
        if (uriMatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // Only code 3 deletes; code 4 and unmatched URIs return -1 without touching the database.
        if (uriMatcher.match(uri) == 3) {
            int i2 = 0;
            try {
                Strings.decode("");
                // If delete throws, i2 stays 0 and the catch below makes that the result; a
                // positive count triggers one notification.
                i2 = OrganizerDatabase.INSTANCE.delete(str, strArr);
                Intrinsics.stringPlus(Strings.decode(""), i2);
                if (i2 > 0) {
                    // The notification is handed to StorageExecutor.post rather than sent inside
                    // this call.
                    StorageExecutor.post(BlockedNotificationProvider::notifyBlockedChanged);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Intrinsics.stringPlus(Strings.decode(""), e);
            }
            return i2;
        }
        return -1;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        // Returns null for every URI, so no MIME type is reported.
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        // Null values, or a URI other than code 3, yield null without touching the database.
        if (contentValues != null) {
            UriMatcher uriMatcher = this.uriMatcher;
            if (uriMatcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            if (uriMatcher.match(uri) == 3) {
                try {
                    long insert = OrganizerDatabase.INSTANCE.insert(contentValues);
                    Intrinsics.stringPlus(Strings.decode(""), insert);
                    // With debug on, a negative row id throws SQLiteException, which the catch
                    // below turns into a null result.
                    if (DebugConfig.isDebug() && insert < 0) {
                        throw new SQLiteException(Strings.decode("") + ((Object) contentValues) + Strings.decode("") + uri);
                    }
                    // Posted for every insert that gets this far, regardless of the returned id.
                    StorageExecutor.post(BlockedNotificationProvider::notifyBlockedListChanged);
                    // The result is the request URI with the new id appended; for example, id 42
                    // adds /42 as the last segment.
                    return ContentUris.withAppendedId(uri, insert);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intrinsics.stringPlus(Strings.decode(""), e);
                    return null;
                }
            }
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // -1 is UriMatcher.NO_MATCH, so any URI not registered below matches -1.
        UriMatcher uriMatcher = new UriMatcher(-1);
        this.uriMatcher = uriMatcher;
        if (uriMatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // The authority is the package name plus the authority suffix; pathBlocked maps to code 3
        // and pathBlockedId to code 4.
        uriMatcher.addURI(Intrinsics.stringPlus(getContext().getPackageName(), authority), pathBlocked, 3);
        UriMatcher uriMatcher2 = this.uriMatcher;
        if (uriMatcher2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        uriMatcher2.addURI(Intrinsics.stringPlus(getContext().getPackageName(), authority), pathBlockedId, 4);
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        UriMatcher uriMatcher = this.uriMatcher;
        if (uriMatcher == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        int match = uriMatcher.match(uri);
        // Code 3 and code 4 run the same query and differ only in the fourth argument; any other
        // URI returns null rather than an empty cursor.
        if (match != 3) {
            if (match != 4) {
                return null;
            }
            return OrganizerDatabase.INSTANCE.query(strArr, str, strArr2, Strings.decode(""), "", str2, "");
        }
        return OrganizerDatabase.INSTANCE.query(strArr, str, strArr2, "", "", str2, "");
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        // Null values or a URI other than code 3 return 0 rows; an exception is printed and also
        // reported as 0.
        if (contentValues != null) {
            UriMatcher uriMatcher = this.uriMatcher;
            if (uriMatcher == null) {
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            if (uriMatcher.match(uri) == 3) {
                try {
                    int i2 = OrganizerDatabase.INSTANCE.update(contentValues, str, strArr);
                    // Observers are notified only when at least one row changed.
                    if (i2 > 0) {
                        StorageExecutor.post(BlockedNotificationProvider::notifyBlockedChanged);
                    }
                    return i2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
