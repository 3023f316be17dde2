/*
 * Wraps the organizer's preference file and its table of blocked notifications. The switch getters
 * and setters read and write one PrefsStore, and turning the main switch on or off also calls
 * BlockedNotificationProvider.notifyBlockedChanged. Every reader of blocked notifications goes
 * through queryBlocked, which sorts rows by time, newest first, and returns null on any exception.
 * Each caller therefore treats null as no rows and closes the cursor it got. readInfo turns one
 * row into a NotificationInfo and attaches the live notification when the service still holds it.
 */
package app.notification.organizer.data;

import android.app.Notification;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.oh.app.modules.notificationorganizer.NotificationOrganizerService;
import com.oh.app.modules.notificationorganizer.blocked.BlockedNotificationProvider;

import app.core.storage.prefs.PrefsStore;
import app.core.ui.AppInfoCache;
import app.notification.organizer.OrganizerUtils;
import f.n.h.b.a.AppContext;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/** The organizer's switches and its store of blocked notifications, newest first. */
public final class NotificationAccess {
    public static final String PREFS_NAME = "notification_organizer";
    public static final String KEY_ENABLED = "organizer_enabled";
    public static final String KEY_BAR_ENABLED = "organizer_bar_enabled";
    public static final String KEY_SHOW_BLOCK_TIP = "show_block_tip";
    public static final String KEY_BLOCKED_PAGE_PAUSED = "blocked_page_paused";
    public static final String KEY_BLOCKED_PUSH = "blocked_push";
    /**
     * Per-app key: package p is stored under passing_app_p, and true there means the app's
     * notifications pass.
     */
    private static final String KEY_PASSING_APP_PREFIX = "passing_app_";

    public static final PrefsStore prefs = PrefsStore.Companion.getInstance(PREFS_NAME);
    /**
     * A second name for the same store object as prefs.
     */
    public static final PrefsStore preferences = prefs;

    private NotificationAccess() {
    }

    // The user's switch; the service takes notifications only while it is on.
    public static boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs.putBoolean(KEY_ENABLED, enabled);
        // Runs after the write, so the new switch value is already stored when
        // notifyBlockedChanged is called.
        BlockedNotificationProvider.notifyBlockedChanged();
    }

    // Switch on, listener access granted and the app's own notifications allowed.
    public static boolean isOrganizerEnabled() {
        return OrganizerUtils.isOrganizerEnabled();
    }

    public static boolean isBarEnabled() {
        // Defaults to true, so the bar shows until the user turns it off.
        return prefs.getBoolean(KEY_BAR_ENABLED, true);
    }

    public static void setBarEnabled(boolean enabled) {
        prefs.putBoolean(KEY_BAR_ENABLED, enabled);
    }

    public static void setShowBlockTip(boolean show) {
        prefs.putBoolean(KEY_SHOW_BLOCK_TIP, show);
    }

    // Every app is blocked until the user lets it pass in the settings.
    public static boolean isBlockedPackage(String packageName) {
        // A missing key reads as false, so an app the user never touched comes out blocked (true).
        return !prefs.getBoolean(KEY_PASSING_APP_PREFIX + packageName, false);
    }

    public static void setPackageBlocked(String packageName, boolean blocked) {
        // Stored inverted: blocked=true writes false under the passing key.
        prefs.putBoolean(KEY_PASSING_APP_PREFIX + packageName, !blocked);
    }

    // fromProvider: read through BlockedNotificationProvider (UI side) or straight from OrganizerDatabase.
    private static Cursor queryBlocked(boolean fromProvider) {
        // Newest first; getBlockedPackages depends on this order to rank apps by their latest
        // notification.
        String orderBy = OrganizerDatabase.COLUMN_TIME + " DESC";
        try {
            if (fromProvider) {
                Context context = AppContext.getContext();
                return context.getContentResolver().query(BlockedNotificationProvider.uriFactory.getBlockedContentUri(context),
                        null, null, null, orderBy);
            }
            return OrganizerDatabase.INSTANCE.query(null, null, null, null, null, orderBy, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getBlockedCount(boolean fromProvider) {
        Cursor cursor = queryBlocked(fromProvider);
        if (cursor == null) {
            return 0;
        }
        try {
            // Counts rows, that is blocked notifications, not apps; it is 0 when the query failed.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    // The apps with blocked notifications, the most recent first, each once.
    public static ArrayList<String> getBlockedPackages(boolean fromProvider) {
        // Insertion order is kept and duplicates are dropped. With rows A(t=30), B(t=20), A(t=10)
        // the result is [A, B].
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        Cursor cursor = queryBlocked(fromProvider);
        if (cursor != null) {
            try {
                int packageIndex = cursor.getColumnIndex(OrganizerDatabase.COLUMN_PACKAGE);
                while (cursor.moveToNext()) {
                    String packageName = cursor.getString(packageIndex);
                    // Rows with a null or empty package are skipped.
                    if (!TextUtils.isEmpty(packageName)) {
                        packages.add(packageName);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(packages);
    }

    public static ArrayList<NotificationInfo> getBlockedNotifications(boolean fromProvider) {
        ArrayList<NotificationInfo> list = new ArrayList<>();
        Cursor cursor = queryBlocked(fromProvider);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // One NotificationInfo per row, in the cursor's newest-first order.
                list.add(readInfo(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Builds one entry from the cursor's current row. Missing columns or null cells come out as 0
     * or the empty string.
     */
    private static NotificationInfo readInfo(Cursor cursor) {
        NotificationInfo info = new NotificationInfo();
        info.id = longOf(cursor, BaseColumns._ID);
        info.packageName = stringOf(cursor, OrganizerDatabase.COLUMN_PACKAGE);
        // The list and the bar take the app's package from title, the first line from appName
        // and the second from groupKey.
        info.title = info.packageName;
        info.postTime = longOf(cursor, OrganizerDatabase.COLUMN_TIME);
        info.text = stringOf(cursor, OrganizerDatabase.COLUMN_TEXT);
        info.subText = stringOf(cursor, OrganizerDatabase.COLUMN_SUB_TEXT);
        // An empty stored title falls back to the app's label, and to the package name when no
        // label is found.
        String title = stringOf(cursor, OrganizerDatabase.COLUMN_TITLE);
        if (TextUtils.isEmpty(title)) {
            String label = AppInfoCache.INSTANCE.getAppLabelByPackage(info.packageName);
            title = label != null ? label : info.packageName;
        }
        info.setAppName(title);
        info.setGroupKey(info.text);
        // Looked up by the row's key. When the service no longer holds it, notification,
        // notificationId and contentIntent keep their defaults.
        StatusBarNotification captured = NotificationOrganizerService.getCapturedNotification(
                stringOf(cursor, OrganizerDatabase.COLUMN_KEY));
        if (captured != null) {
            Notification notification = captured.getNotification();
            info.notification = notification;
            info.notificationId = captured.getId();
            info.contentIntent = notification.contentIntent;
        }
        return info;
    }

    private static long longOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an absent column, which yields 0 here.
        return index >= 0 ? cursor.getLong(index) : 0L;
    }

    private static String stringOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index >= 0 ? cursor.getString(index) : null;
        // An absent column or a null cell both give "", so callers never see null.
        return value != null ? value : "";
    }
}
