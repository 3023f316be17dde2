/*
 * Provides a ContentProvider that stores and serves nothing: query, insert and getType return
 * null, delete and update report 0 rows, call returns an empty Bundle, and onCreate reports
 * success. Only the Kotlin non-null checks on incoming arguments can make a call fail.
 */
package com.oh.app.userpresent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class UserPresentProvider extends ContentProvider {

    static {
        Strings.decode("");
    }

    @Override // android.content.ContentProvider
    public Bundle call(String str, String str2, Bundle bundle) {
        // Throws if the method name is null; the argument string and extras are neither checked
        // nor used.
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        return new Bundle();
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        // Returning true tells the platform the provider loaded; there is no state to set up.
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        Intrinsics.checkNotNullParameter(uri, Strings.decode(""));
        return 0;
    }
}
