/*
 * Keeps one ongoing notification that summarises blocked notifications with a count badge, up to
 * six app icons and a button, and can add a heads-up view when an app's notifications are blocked.
 * Loading the class does the setup: it runs a shell command once, registers two content observers
 * on the blocked-notification provider, and posts the first bar. Observer callbacks and the public
 * entry points lead to updateNotification. That method either cancels the bar when it is disabled
 * or runs showNotification on the shared thread pool, which builds the views with
 * createRemoteViews and the Notification with buildNotification. Every notify and cancel uses id
 * 17061, so each update replaces the same single notification, and delayed refreshes run through
 * the main-looper handler.
 */
package app.notification.organizer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.modules.notificationorganizer.blocked.BlockedNotificationProvider;

import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.main.core.graphics.BitmapUtil;
import app.notification.organizer.data.NotificationAccess;
import app.notification.organizer.data.NotificationInfo;
import app.core.ui.AppInfoCache;
import f.n.h.b.a.AppContext;
import f.j.b.j.a.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

/**
 * All members are static except the three instance methods updateNotification, createRemoteViews
 * and buildNotification, which are reached through INSTANCE.
 */
public final class BlockedNotificationBar {

    public static final String logTag = Strings.decode("");
    /**
     * Used as both the id and the user-visible name of the channel created in buildNotification,
     * and passed to every builder.
     */
    public static final String channelId = Strings.decode("");

    /**
     * Set once in the static initializer; when true, showNotification never attaches a heads-up
     * view.
     */
    public static boolean hasCommandOutput = false;

    public static final BlockedNotificationBar INSTANCE = new BlockedNotificationBar();

    /**
     * True after a successful notify and false after a cancel; the blocked-content observer reads
     * it so that it cancels only when the bar is actually posted.
     */
    public static boolean isNotificationShown;

    /**
     * The six icon slots in the bar layout, filled in order by createRemoteViews; the array length
     * caps how many app icons appear, and its last element doubles as the "more" slot.
     */
    public static final int[] iconViewIds = new int[] {
        R.id.recentest_notification_icon_0,
        R.id.recentest_notification_icon_1,
        R.id.recentest_notification_icon_2,
        R.id.recentest_notification_icon_3,
        R.id.recentest_notification_icon_4,
        R.id.recentest_notification_icon_5
    };

    /**
     * Main-looper handler that delivers both observer callbacks and every delayed task posted
     * here, so those run on the UI thread while the heavier rebuilds go to ThreadPool.executor.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        Strings.decode("");
        Strings.decode("");
        Strings.decode("");
        // Runs one shell command at class load and keeps only the first line of its output; any
        // exception leaves the output null, which counts as no output.
        BufferedReader bufferedReader = null;
        String commandOutput = null;
        try {
            String command = Strings.decode("");
            // exec returns once the process has started; readLine then blocks until the first line
            // or the end of the stream arrives.
            Process process = Runtime.getRuntime().exec(command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            commandOutput = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Intrinsics.stringPlus(Strings.decode(""), e.getMessage());
        } finally {
            // The close in finally repeats the one in the try so the reader is still released when
            // readLine fails; closing an already closed BufferedReader has no effect.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any output of the command turns off the heads-up view of blocked notifications.
        hasCommandOutput = !TextUtils.isEmpty(commandOutput);

        // The first observer watches the provider's authority URI, including descendant URIs
        // because the second argument is true.
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        BlockedNotificationProvider.BlockedUriFactory uriFactory = BlockedNotificationProvider.uriFactory;
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        resolver.registerContentObserver(uriFactory.getBlockedAuthorityUri(context), true, new ContentObserver(mainHandler) {
            @Override
            public void onChange(final boolean selfChange) {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), selfChange);
                // With the organizer off, every blocked row is deleted and the bar is refreshed
                // afterwards; the delete runs on the executor because this callback arrives on the
                // main looper.
                if (!NotificationAccess.isOrganizerEnabled()) {
                    final Runnable clearBlockedItems = () -> {
                        ContentResolver resolver = AppContext.getContext().getContentResolver();
                        BlockedNotificationProvider.BlockedUriFactory uriFactory = BlockedNotificationProvider.uriFactory;
                        Context context = AppContext.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
                        int deletedCount = resolver.delete(uriFactory.getBlockedContentUri(context), null, null);
                        Strings.decode("");
                        Intrinsics.stringPlus(Strings.decode(""), deletedCount);
                        BlockedNotificationBar.INSTANCE.updateNotification(false);
                    };
                    ThreadPool.executor.execute(clearBlockedItems);
                } else {
                    // With the organizer on, the change only refreshes the bar, and false keeps
                    // the heads-up view off.
                    BlockedNotificationBar.INSTANCE.updateNotification(false);
                }
            }
        });

        ContentResolver resolver1 = AppContext.getContext().getContentResolver();
        BlockedNotificationProvider.BlockedUriFactory uriFactory1 = BlockedNotificationProvider.uriFactory;
        Context context1 = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context1, Strings.decode(""));
        // The second observer watches the blocked-content URI and is the only caller of
        // updateNotification(true), so only changes to blocked items can raise a heads-up.
        resolver1.registerContentObserver(uriFactory1.getBlockedContentUri(context1), true, new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                Strings.decode("");
                Intrinsics.stringPlus(Strings.decode(""), selfChange);
                if (!NotificationAccess.isOrganizerEnabled()) {
                    // Cancels only when this class last posted the bar, then clears the flag so
                    // further changes while the organizer is off do nothing.
                    if (isNotificationShown) {
                        Strings.decode("");
                        Strings.decode("");
                        NotificationManager systemService = (NotificationManager) AppContext.getContext().getSystemService(Strings.decode(""));
                        if (systemService == null) {
                            throw new NullPointerException(Strings.decode(""));
                        }
                        systemService.cancel(17061);
                        BlockedNotificationBar.INSTANCE.isNotificationShown = false;
                    }
                } else {
                    BlockedNotificationBar.INSTANCE.updateNotification(true);
                }
            }
        });

        // Posts the initial bar as soon as the class loads, after both observers are registered.
        INSTANCE.updateNotification(false);
    }

    /**
     * A disabled bar is cancelled synchronously on the calling thread; otherwise showNotification
     * runs on ThreadPool.executor, so the caller returns before anything is posted. fromAppChange
     * is passed through and only decides whether a heads-up may be built.
     */
    public final void updateNotification(final boolean fromAppChange) {
        Intrinsics.stringPlus(Strings.decode(""), fromAppChange);
        if (!OrganizerUtils.isBarEnabled()) {
            NotificationManager systemService = (NotificationManager) AppContext.getContext().getSystemService(Strings.decode(""));
            if (systemService == null) {
                throw new NullPointerException(Strings.decode(""));
            }
            Strings.decode("");
            systemService.cancel(17061);
            isNotificationShown = false;
            Strings.decode("");
        } else {
            ThreadPool.executor.execute(() -> showNotification(fromAppChange));
        }
    }

    /**
     * Builds the bar from size, the blocked count, and titles, the package names whose icons fill
     * the slots. Example: size 0 hides the non-empty layout and the red dot and shows the empty
     * text, while size 3 does the reverse. showButton toggles the button, and its label depends on
     * whether size is positive.
     */
    public final RemoteViews createRemoteViews(int size, ArrayList<String> titles, boolean showButton) {

        RemoteViews remoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.layout_notification_bar);
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        remoteViews.setImageViewBitmap(R.id.protect_image, BitmapUtil.fromDrawableRes(context, R.drawable.svg_notification_bar_block_icon_blue));
        remoteViews.setViewVisibility(R.id.block_notifications_not_empty_layout, size > 0 ? View.VISIBLE : View.GONE);
        remoteViews.setTextViewText(R.id.block_notifications_empty_textview, AppContext.getContext().getString(R.string.block_notification_list_empty));
        remoteViews.setViewVisibility(R.id.block_notifications_empty_textview, size > 0 ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.notification_button, showButton ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.notification_icon_red_dot, size > 0 ? View.VISIBLE : View.GONE);
        if (showButton) {
            String string = AppContext.getContext().getString(size > 0 ? R.string.clean_immediately : R.string.notification_bar_enter);
            Intrinsics.checkNotNullExpressionValue(string, Strings.decode(""));
            remoteViews.setTextViewText(R.id.notification_button, string);
        }
        if (size > 0) {
            String text;
            // The badge shows the formatted count below 100 and a fixed text from 100 up, so 42
            // shows the formatted 42 and 150 shows the fixed text.
            if (size < 100) {
                String format = String.format(Locale.ENGLISH, Strings.decode(""), Arrays.copyOf(new Object[]{size}, 1));
                Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
                text = format;
            } else {
                text = Strings.decode("");
            }
            remoteViews.setTextViewText(R.id.notification_icon_red_dot, text);
            String string1 = AppContext.getContext().getResources().getString(R.string.block_notification_text, new Object[]{Integer.valueOf(size)});
            SpannableString spannedText = new SpannableString(string1);
            // The highlight covers the first characters of the title text, as many as the count
            // has digits, so 125 gives characters 0 to 3.
            DimensionUtils.applyHighlightSpan(spannedText, 0, String.valueOf(size).length());
            remoteViews.setTextViewText(R.id.block_title_text, spannedText);

            // Every slot is hidden first so that only the slots filled below become visible.
            for (int iconId : iconViewIds) {
                remoteViews.setViewVisibility(iconId, View.GONE);
            }

            ArrayList<Drawable> drawables = new ArrayList<>();
            int nonNullIconCount;
            // Scans at most six titles. The loop variable ends at the smaller of titles.size() and
            // six and counts titles scanned, not icons found. Titles with no icon are skipped, so
            // later icons move up and fewer slots may be filled.
            for (nonNullIconCount = 0; nonNullIconCount < titles.size() && nonNullIconCount < iconViewIds.length; nonNullIconCount++) {
                String title = titles.get(nonNullIconCount);
                Intrinsics.checkNotNullExpressionValue(title, Strings.decode(""));
                Drawable icon;
                // One marker title gets the bundled guide icon instead of an installed app's icon.
                if (Intrinsics.areEqual(title, Strings.decode(""))) {
                    icon = AppContext.getContext().getResources().getDrawable(R.drawable.svg_guide_notification_icon);
                } else {
                    icon = AppInfoCache.INSTANCE.getAppIcon(title);
                }
                if (icon != null) {
                    drawables.add(icon);
                }
            }
            int iconCount = drawables.size();
            // Slots are filled from the first one onward, one slot per collected drawable.
            for (int index = 0; index < iconCount; index++) {
                remoteViews.setViewVisibility(iconViewIds[index], View.VISIBLE);
                int iconViewId = iconViewIds[index];
                Drawable drawable = drawables.get(index);
                Intrinsics.checkNotNullParameter(drawable, Strings.decode(""));
                remoteViews.setImageViewBitmap(iconViewId, BitmapUtil.toBitmap(drawable, Bitmap.Config.ARGB_8888));
            }

            // The last icon slot turns into a "more" marker when not every app fits.
            if (titles.size() > iconViewIds.length && drawables.size() == iconViewIds.length) {
                // Needs more than six titles and all six slots filled: eight titles with six icons
                // overwrite slot 5 with the more icon, while eight titles with only five icons
                // show no marker.
                int moreIconViewId = iconViewIds[iconViewIds.length - 1];
                Context context1 = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(context1, Strings.decode(""));
                remoteViews.setImageViewBitmap(moreIconViewId, BitmapUtil.fromDrawableRes(context1, R.drawable.svg_more_horiz_black));
            }

            drawables.clear();
            // Shows the separate more view whenever six titles were scanned, so exactly six titles
            // also show it even though the marker above is not drawn.
            if (nonNullIconCount >= iconViewIds.length) {
                remoteViews.setViewVisibility(R.id.recentest_notification_icon_more, View.VISIBLE);
            }
        }

        return remoteViews;
    }

    /**
     * Wraps the bar views in an ongoing notification that opens MainActivity. On API 26 and above
     * the channel is created only when it is missing, with low importance; on older versions the
     * priority set on the builder applies.
     */
    public final Notification buildNotification(RemoteViews systemRemoteViews, RemoteViews headsUpRemoteViews) {
        Strings.decode("");
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.putExtra(Strings.decode(""), Strings.decode(""));
        intent.addFlags(872415232);
        // The notification id is reused as the PendingIntent request code.
        int requestCode = 17061;
        PendingIntent contentIntent = PendingIntent.getActivity(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, Strings.decode(""));
        String group = Strings.decode("");
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Strings.decode(""));
            if (notificationManager == null) {
                throw new NullPointerException(Strings.decode(""));
            }

            if (notificationManager.getNotificationChannel(BlockedNotificationBar.channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW));
            }
        }
        // Priority starts low here but is raised to PRIORITY_MAX further down, so that later call
        // is the one that takes effect.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId).
        setPriority(NotificationCompat.PRIORITY_LOW).
        setGroup(group);
        Intrinsics.checkNotNullExpressionValue(builder, Strings.decode(""));
        builder.setContentIntent(contentIntent);
        // setOngoing(true) stops the user from swiping the bar away, and setWhen(0) gives it a
        // fixed timestamp.
        builder.setOngoing(true)
        .setSmallIcon(R.drawable.notification_organizer_small_icon)
        .setContent(systemRemoteViews)
        .setWhen(0);
        // With a heads-up view, the content intent is rebuilt with the same target and request
        // code. PendingIntent matches it to the same intent, so FLAG_UPDATE_CURRENT replaces the
        // extras with this intent's extras.
        if (headsUpRemoteViews != null) {
            Intent intent1 = new Intent(AppContext.getContext(), MainActivity.class);
            intent1.putExtra(Strings.decode(""), Strings.decode(""));
            intent1.addFlags(872415232);
            builder.setContentIntent(PendingIntent.getActivity(AppContext.getContext(), requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setCustomHeadsUpContentView(headsUpRemoteViews);
        }
        try {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } catch (Exception e) {
            e.printStackTrace();
            Intrinsics.stringPlus(Strings.decode(""), e);
        }
        Strings.decode("");
        return builder.build();
    }

    /**
     * Posts the bar with a highlighted background and no heads-up, then runs action on the main
     * looper 500 ms later. The post is inside a try, so a failure there still lets action run.
     */
    public static final void showNotificationThenRun(Runnable action) {
        Intrinsics.checkNotNullParameter(action, Strings.decode(""));
        int size = NotificationAccess.getBlockedCount(false);
        ArrayList<String> titles = NotificationAccess.getBlockedPackages(false);
        RemoteViews systemRemoteViews = BlockedNotificationBar.INSTANCE.createRemoteViews(size, titles, true);
        // setInt calls a named setter on the background view, passing a colour resource id.
        systemRemoteViews.setInt(R.id.notification_bar_background, Strings.decode(""), R.color.block_notification_highlight_bg);
        try {
            NotificationManager systemService = (NotificationManager) AppContext.getContext().getSystemService(Strings.decode(""));
            Notification notification = BlockedNotificationBar.INSTANCE.buildNotification(systemRemoteViews, null);
            if (notification != null && systemService != null) {
                systemService.notify(17061, notification);
                isNotificationShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intrinsics.stringPlus(Strings.decode(""), e);
        }
        // Scheduled whether or not the notify above succeeded.
        mainHandler.postDelayed(action, 500);
    }

    /**
     * Handler target for the one 60-second refresh that updateNotificationBar schedules.
     */
    public static final void updateNotificationNow() {
        INSTANCE.updateNotification(false);
    }

    /**
     * Rebuilds the plain white bar on the executor without going through the isBarEnabled check in
     * updateNotification.
     */
    public static final void refreshNotificationAsync() {
        final Runnable updateNotificationBar = BlockedNotificationBar::updateNotificationBar;
        ThreadPool.executor.execute(updateNotificationBar);
    }

    /**
     * Moves the building and posting in showNotificationThenRun off the caller's thread, while
     * action still ends up on the main looper.
     */
    public static final void updateNotificationThen(Runnable action) {
        Intrinsics.checkNotNullParameter(action, Strings.decode(""));
        final Runnable showNotificationThenRun = () -> {
            BlockedNotificationBar.showNotificationThenRun(action);
        };
        ThreadPool.executor.execute(showNotificationThenRun);
    }

    /**
     * Posts the bar with the white selector background, with no heads-up and no isBarEnabled
     * check.
     */
    public static final void updateNotificationBar() {
        int size = NotificationAccess.getBlockedCount(false);
        ArrayList<String> packageNames = NotificationAccess.getBlockedPackages(false);
        RemoteViews systemRemoteViews = BlockedNotificationBar.INSTANCE.createRemoteViews(size, packageNames, true);
        systemRemoteViews.setInt(R.id.notification_bar_background, Strings.decode(""), R.drawable.selector_notification_bar_white);
        try {
            NotificationManager systemService = (NotificationManager) AppContext.getContext().getSystemService(Strings.decode(""));
            if (systemService == null) {
                throw new NullPointerException(Strings.decode(""));
            }
            Notification notification = BlockedNotificationBar.INSTANCE.buildNotification(systemRemoteViews, null);
            if (notification != null) {
                systemService.notify(17061, notification);
                isNotificationShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intrinsics.stringPlus(Strings.decode(""), e);
        }
        // When nothing is blocked, one later refresh is scheduled 60 s out through
        // updateNotificationNow. That path schedules nothing further, so this does not repeat.
        if (size <= 0) {
            mainHandler.postDelayed(BlockedNotificationBar::updateNotificationNow, 60000L);
        }
    }

    /**
     * Runs on the executor: it builds an optional heads-up view, then the bar, and posts both in
     * one notification.
     */
    public static final void showNotification(final boolean fromAppChange) {
        final int size = NotificationAccess.getBlockedCount(false);
        Intrinsics.stringPlus(Strings.decode(""), size);
        RemoteViews headsUpRemoteViews = null;
        // A heads-up needs all four conditions: no command output at class load, a call that came
        // from the content observer, a positive count, and the push preference, which defaults to
        // on.
        if (!hasCommandOutput && fromAppChange && size > 0 && NotificationAccess.preferences.getBoolean(NotificationAccess.KEY_BLOCKED_PUSH, true)) {
            // Counts how many recent blocked items share the title of the list's first item.
            ArrayList<NotificationInfo> recentItems = NotificationAccess.getBlockedNotifications(false);
            String packageName = "";
            int count = 0;
            if (!recentItems.isEmpty()) {
                packageName = recentItems.get(0).title;
                Iterator<NotificationInfo> iterator = recentItems.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(packageName, iterator.next().title)) {
                        count += 1;
                    }
                }
            }

            // Heads-up for the first blocked notification of an app and then every fourth one.
            if (count == 1 || count % 4 == 0) {
                // Counts 1, 4, 8 and 12 show a heads-up, while 2, 3 and 5 do not. An empty list
                // leaves count at 0, which also passes because 0 % 4 is 0, and the package name is
                // then empty.
                headsUpRemoteViews = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.layout_notification_blocked_push);
                Drawable appIcon = AppInfoCache.INSTANCE.getAppIcon(packageName);
                Bitmap bitmap = null;
                // A missing icon leaves bitmap null, and that null is passed to the image view.
                if (appIcon != null) {
                    Intrinsics.checkNotNullParameter(appIcon, Strings.decode(""));
                    bitmap = BitmapUtil.toBitmap(appIcon, Bitmap.Config.ARGB_8888);
                }
                headsUpRemoteViews.setImageViewBitmap(R.id.protect_image, bitmap);
                Resources resources = AppContext.getContext().getResources();
                Object[] objArr = new Object[2];
                String format = String.format(Locale.ENGLISH, Strings.decode(""), Arrays.copyOf(new Object[]{count}, 1));
                Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
                objArr[0] = format;
                objArr[1] = AppInfoCache.INSTANCE.getAppLabelByPackage(packageName);
                // The formatted count and the app label are the two format arguments, and count
                // also picks the plural form.
                String quantityString = resources.getQuantityString(R.plurals.notification_one_app_blocked, count, objArr);
                Intrinsics.checkNotNullExpressionValue(quantityString, Strings.decode(""));
                SpannableString blockText = new SpannableString(quantityString);
                // A marker is searched for in the unformatted template of the same plural to find
                // where the count starts, and the span end adds the formatted count's length to
                // that position.
                String quantityString1 = AppContext.getContext().getResources().getQuantityString(R.plurals.notification_one_app_blocked, count);
                Intrinsics.checkNotNullExpressionValue(quantityString1, Strings.decode(""));
                int nameIndex = StringsKt.indexOf(quantityString1, Strings.decode(""), 0, false);
                String format1 = String.format(Locale.ENGLISH, Strings.decode(""), Arrays.copyOf(new Object[]{count}, 1));
                Intrinsics.checkNotNullExpressionValue(format1, Strings.decode(""));
                int nameEnd = nameIndex + format1.length();
                boolean isNameFound;
                // isNameFound holds only when the marker was found and the formatted count is not
                // empty. The span is applied only when it ends before the end of the final text,
                // so a marker at index 0 and a count of "4" colour characters 0 to 1.
                if (nameIndex >= 0 && nameIndex < nameEnd) {
                    isNameFound = true;
                } else {
                    isNameFound = false;
                }
                if (isNameFound && nameEnd < quantityString.length()) {
                    blockText.setSpan(new ForegroundColorSpan(-769226), nameIndex, nameEnd, 33);
                }
                headsUpRemoteViews.setTextViewText(R.id.block_notifications_empty_textview, blockText);
            }
        }
        // The bar is always built with its button shown, whether or not a heads-up was prepared.
        ArrayList<String> titles = NotificationAccess.getBlockedPackages(false);
        RemoteViews systemRemoteViews = INSTANCE.createRemoteViews(size, titles, true);
        try {
            Notification notification = INSTANCE.buildNotification(systemRemoteViews, headsUpRemoteViews);
            NotificationManager systemService = (NotificationManager) AppContext.getContext().getSystemService(Strings.decode(""));
            if (systemService == null) {
                throw new NullPointerException(Strings.decode(""));
            }
            if (notification != null) {
                systemService.notify(17061, notification);
                Strings.decode("");
                isNotificationShown = true;
            }
        } catch (Exception e) {
            Intrinsics.stringPlus(Strings.decode(""), e);
            e.printStackTrace();
        }

        // After a heads-up, a refresh 3 s later goes through updateNotification(false), so the
        // notification is posted again without the heads-up view.
        if (headsUpRemoteViews != null) {
            mainHandler.postDelayed(BlockedNotificationBar::refreshNotificationDelayed, 3000);
        }
    }

    /**
     * Target of that 3-second delayed post.
     */
    public static final void refreshNotificationDelayed() {
        INSTANCE.updateNotification(false);
    }
}
