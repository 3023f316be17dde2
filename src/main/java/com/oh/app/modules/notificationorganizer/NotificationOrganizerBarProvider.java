/*
 * Lets callers reach the organizer's notification bar through ContentProvider.call(). The
 * highlight method updates the bar and then runs refreshNotificationAsync. The query, type,
 * insert, delete and update methods serve no data: they return null or 0. The URI authority comes
 * from the app's package name.
 */
package com.oh.app.modules.notificationorganizer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.notification.organizer.BlockedNotificationBar;

/** Reaches the organizer's notification bar by call(): METHOD_HIGHLIGHT_BAR makes the bar blink once. */
public final class NotificationOrganizerBarProvider extends ContentProvider {
    public static final String METHOD_HIGHLIGHT_BAR = "highlight_bar";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Uri getContentUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + ".organizer.bar");
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; true reports a successful start.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name is ignored, and the result is always null.
        if (METHOD_HIGHLIGHT_BAR.equals(method)) {
            // shown on the highlight background, then back to the plain one
            BlockedNotificationBar.updateNotificationThen(BlockedNotificationBar::refreshNotificationAsync);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no table behind this provider, so every data call returns an empty result.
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
