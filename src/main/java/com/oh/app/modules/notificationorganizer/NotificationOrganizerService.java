/*
 * Removes notifications from blocked apps while organizer access is on, and records them.
 * onNotificationPosted skips its own, non-clearable and unblocked notifications, then cancels the
 * rest. Group summaries are cancelled but not recorded. Each recorded notification goes into the
 * static map by key. Its package, time, texts and keys go into ContentValues, and store writes
 * them to BlockedNotificationProvider on the shared thread pool. instance points at the connected
 * service.
 */
package com.oh.app.modules.notificationorganizer;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.oh.app.modules.notificationorganizer.blocked.BlockedNotificationProvider;

import app.core.common.ThreadPool;
import app.notification.organizer.data.NotificationAccess;
import app.notification.organizer.data.OrganizerDatabase;
import f.n.h.b.a.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the notifications of blocked apps while the organizer is on: cancels them and stores them
 * through BlockedNotificationProvider. The cancelled ones stay at hand here (by key) so that the list
 * can still open them.
 */
public class NotificationOrganizerService extends NotificationListenerService {
    /**
     * Set when the listener connects. It is cleared on disconnect or destroy only if it still
     * refers to this object, so an older instance cannot null a newer one.
     */
    public static NotificationOrganizerService instance;

    /**
     * A concurrent map, so writes from the listener and reads through getCapturedNotification need
     * no locking. A key posted again replaces its earlier entry.
     */
    private static final Map<String, StatusBarNotification> capturedNotifications = new ConcurrentHashMap<>();

    public static StatusBarNotification getCapturedNotification(String key) {
        // A null key returns null before get, since ConcurrentHashMap rejects null keys.
        return key == null ? null : capturedNotifications.get(key);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null || !NotificationAccess.isEnabled()) {
            return;
        }
        String packageName = sbn.getPackageName();
        // Skips the app's own notifications, those the user cannot clear, and any from packages
        // not on the blocked list.
        if (getPackageName().equals(packageName) || !sbn.isClearable() || !NotificationAccess.isBlockedPackage(packageName)) {
            return;
        }
        // The cancel comes before the summary check, so group summaries also leave the shade even
        // though they are not stored.
        cancelNotification(sbn.getKey());
        Notification notification = sbn.getNotification();
        // a group's summary carries no message of its own
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        capturedNotifications.put(sbn.getKey(), sbn);
        Bundle extras = notification.extras;
        ContentValues values = new ContentValues();
        values.put(OrganizerDatabase.COLUMN_PACKAGE, packageName);
        values.put(OrganizerDatabase.COLUMN_TIME, sbn.getPostTime());
        // textOf turns missing extras into "", so the text columns never get null.
        values.put(OrganizerDatabase.COLUMN_TITLE, textOf(extras, Notification.EXTRA_TITLE));
        values.put(OrganizerDatabase.COLUMN_TEXT, textOf(extras, Notification.EXTRA_TEXT));
        values.put(OrganizerDatabase.COLUMN_SUB_TEXT, textOf(extras, Notification.EXTRA_SUB_TEXT));
        values.put(OrganizerDatabase.COLUMN_GROUP_KEY, sbn.getGroupKey());
        values.put(OrganizerDatabase.COLUMN_KEY, sbn.getKey());
        // The key is copied into a local for the lambda; the row values are built here and only
        // the write runs on the pool.
        String key = sbn.getKey();
        ThreadPool.executor.execute(() -> store(key, values));
    }

    private static void store(String key, ContentValues values) {
        // The application context is used, not the service, so the write does not depend on the
        // service still running.
        Context context = AppContext.getContext();
        Uri uri = BlockedNotificationProvider.uriFactory.getBlockedContentUri(context);
        ContentResolver resolver = context.getContentResolver();
        try {
            // a notification posted again under its key replaces its earlier row
            resolver.delete(uri, OrganizerDatabase.COLUMN_KEY + "=?", new String[]{key});
            resolver.insert(uri, values);
        } catch (Exception e) {
            // A failed delete or insert is printed here, so the exception never reaches the pool
            // thread.
            e.printStackTrace();
        }
    }

    private static String textOf(Bundle extras, String name) {
        if (extras == null) {
            return "";
        }
        CharSequence text = extras.getCharSequence(name);
        // getCharSequence also returns styled text; toString keeps only the characters.
        return text != null ? text.toString() : "";
    }
}
