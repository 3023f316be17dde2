/*
 * Exercises the notification organizer: the guide that asks for listener access,
 * NotificationOrganizerService deciding which posted notifications to capture, the blocked list
 * with its check boxes, tip and clean button, and the settings switches. The switches and per-app
 * block flags live in NotificationAccess and its preferences, so setUp resets them before each
 * test, and screens built again later read what earlier clicks stored. Listener access is granted
 * by writing the secure setting the organizer reads. Lists are filled by calling applyBlockedList
 * directly and forcing a layout pass so their rows exist as child views.
 */
package com.oh.app.modules.notificationorganizer;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.donepage.DonePagePreActivity;
import com.oh.app.modules.notificationorganizer.activity.OrganizerBlockedActivity;
import com.oh.app.modules.notificationorganizer.activity.OrganizerGuideActivity;
import com.oh.app.modules.notificationorganizer.activity.OrganizerSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.notification.organizer.OrganizerUtils;
import app.notification.organizer.data.NotificationAccess;
import app.notification.organizer.data.NotificationInfo;
import app.organizer.adapter.OrganizerListItem;
import memory.RunAppsFixture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationOrganizerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Baseline for every test: organizer off, bar feature on, tip hidden, blocked push on, and
        // the chat package blocked.
        NotificationAccess.setEnabled(false);
        NotificationAccess.setBarEnabled(true);
        NotificationAccess.setShowBlockTip(false);
        // the organizer's store of switches outlives a test
        NotificationAccess.preferences.putBoolean(NotificationAccess.KEY_BLOCKED_PUSH, true);
        NotificationAccess.setPackageBlocked("org.example.chat", true);
    }

    // The user grants the listener access in the system settings: the setting the organizer reads.
    private void grantListenerAccess() {
        // The value is the package name, a slash and the service class name, written to the
        // setting key OrganizerUtils names.
        Settings.Secure.putString(app.getContentResolver(), OrganizerUtils.ENABLED_NOTIFICATION_LISTENERS,
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
    }

    private static void idle(long ms) {
        // Runs the main looper tasks that fall due within the next ms milliseconds of looper time.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name, implicit ones such as settings screens give
        // their action, and null means nothing was started. Each call consumes one intent.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static NotificationInfo info(long id, String packageName, String title, String text) {
        // The third argument becomes the app name and the fourth the group key, while title takes
        // the package name. The assertions below show rows displaying the app name as the title
        // and the group key as the content text.
        NotificationInfo info = new NotificationInfo();
        info.id = id;
        info.packageName = packageName;
        info.title = packageName;
        info.setAppName(title);
        info.setGroupKey(text);
        return info;
    }

    @Test
    public void guideTurnsTheOrganizerOnOnceListenerAccessIsGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With the organizer off, opening the organizer page leads to the guide.
        OrganizerUtils.openOrganizerPage(caller);
        assertEquals(OrganizerGuideActivity.class.getName(), next(caller));

        // A separately built guide; the intent above is only checked, not used.
        ActivityController<OrganizerGuideActivity> controller = Robolectric.buildActivity(OrganizerGuideActivity.class).setup();
        OrganizerGuideActivity guide = controller.get();
        // Without listener access, the button opens the system listener settings and leaves the
        // organizer off.
        guide.findViewById(R.id.guide_button).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next(guide));
        assertFalse(OrganizerUtils.isOrganizerEnabled());

        // back from the system settings with the access given, the guide turns the organizer on
        grantListenerAccess();
        // Pausing and resuming mirrors the return from settings. On resume the guide sees the
        // access, turns the organizer on, opens the list and finishes.
        controller.pause().resume();
        assertTrue(OrganizerUtils.isOrganizerEnabled());
        assertEquals(OrganizerBlockedActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());

        // With the organizer now enabled, the same entry point goes straight to the list.
        OrganizerUtils.openOrganizerPage(caller);
        assertEquals(OrganizerBlockedActivity.class.getName(), next(caller));
    }

    @Test
    public void guideAsksForTheAppsOwnNotificationsWhenTheyAreOff() {
        grantListenerAccess();
        // Access is granted, but this app's own notifications are off.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        OrganizerGuideActivity guide = Robolectric.buildActivity(OrganizerGuideActivity.class).setup().get();
        guide.findViewById(R.id.guide_button).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        // The button then opens this app's notification settings, with the package as an extra,
        // instead of turning the organizer on. The guide stays open.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(NotificationAccess.isEnabled());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void listSendsTheUserBackToTheGuideWithoutListenerAccess() {
        // The enabled flag alone is not enough: without the secure setting, the list redirects to
        // the guide and closes.
        NotificationAccess.setEnabled(true);
        OrganizerBlockedActivity list = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        assertEquals(OrganizerGuideActivity.class.getName(), next(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void serviceTakesTheNotificationsOfBlockedAppsOnly() {
        NotificationOrganizerService service = Robolectric.setupService(NotificationOrganizerService.class);
        ShadowNotificationListenerService shadow = shadowOf(service);
        // The passing package is unblocked, while setUp already blocked the chat package. The
        // app's own package and the two flag variants cover the remaining cases.
        NotificationAccess.setPackageBlocked("org.example.passing", false);
        // post adds each notification to the shadow's active list, so five are active before any
        // is handled.
        StatusBarNotification blocked = post(shadow, "org.example.chat", 1, 0);
        StatusBarNotification passing = post(shadow, "org.example.passing", 2, 0);
        StatusBarNotification own = post(shadow, app.getPackageName(), 3, 0);
        StatusBarNotification ongoing = post(shadow, "org.example.chat", 4, Notification.FLAG_ONGOING_EVENT);
        StatusBarNotification summary = post(shadow, "org.example.chat", 5, Notification.FLAG_GROUP_SUMMARY);

        // while the organizer is off nothing is taken
        service.onNotificationPosted(blocked);
        // With the organizer off, nothing is captured and all five remain active.
        assertNull(NotificationOrganizerService.getCapturedNotification(blocked.getKey()));
        assertEquals(5, service.getActiveNotifications().length);

        NotificationAccess.setEnabled(true);
        // Each notification is handled once, in posting order.
        for (StatusBarNotification sbn : Arrays.asList(blocked, passing, own, ongoing, summary)) {
            service.onNotificationPosted(sbn);
        }
        // Only the blocked plain notification is captured, and it is kept as the same object.
        assertSame(blocked, NotificationOrganizerService.getCapturedNotification(blocked.getKey()));
        // a group's summary goes away with its group but is not kept
        assertNull(NotificationOrganizerService.getCapturedNotification(summary.getKey()));
        List<String> left = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            left.add(sbn.getKey());
        }
        // The passing, own and ongoing notifications stay, in posting order. The blocked one and
        // the group summary were removed.
        assertEquals(Arrays.asList(passing.getKey(), own.getKey(), ongoing.getKey()), left);
        assertNull(NotificationOrganizerService.getCapturedNotification(passing.getKey()));
    }

    private StatusBarNotification post(ShadowNotificationListenerService shadow, String packageName, int id, int flags) {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.notification_organizer_small_icon)
                .setContentTitle("Message " + id).setContentText("Text " + id).build();
        // Flags are OR-ed on after build, so callers can add FLAG_ONGOING_EVENT or
        // FLAG_GROUP_SUMMARY; 0 adds nothing.
        notification.flags |= flags;
        // Uses uid 10000, no tag, and a post time of 1000 ms per id, so id 3 is posted at 3000 and
        // later ids are newer. The key is built from user, package, id, tag and uid, so each id
        // gets its own key.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, null, 10000, 0, 0,
                notification, UserHandle.getUserHandleForUid(10000), 1000L * id);
        shadow.addActiveNotification(sbn);
        return sbn;
    }

    private OrganizerBlockedActivity startList() {
        // Listener access plus the enabled flag is what the list needs to stay open. The 100 ms of
        // looper time lets its start-up posts run.
        grantListenerAccess();
        NotificationAccess.setEnabled(true);
        OrganizerBlockedActivity list = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup().get();
        idle(100);
        return list;
    }

    private static void show(OrganizerBlockedActivity list, NotificationInfo... infos) {
        // Passes the infos as a new ArrayList.
        OrganizerBlockedActivity.applyBlockedList(new ArrayList<>(Arrays.asList(infos)), list);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // An exact 1080 by 1920 layout pass binds the new items to child views straight away, and
        // row() reads those views.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
    }

    private static View row(OrganizerBlockedActivity list, int index) {
        // The index counts attached child views.
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    @Test
    public void listShowsTheBlockedNotificationsAndKeepsWhatIsUnchecked() {
        OrganizerBlockedActivity list = startList();
        assertFalse(list.isFinishing());
        // nothing blocked yet
        assertEquals(View.VISIBLE, list.findViewById(R.id.notification_block_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.header_view).getVisibility());

        RunAppsFixture.install("org.example.chat", "Chat");
        // Two items, the second with an empty group key.
        show(list, info(7, "org.example.chat", "Anna", "See you at six"), info(3, "org.example.chat", "Chat", ""));
        assertEquals(View.GONE, list.findViewById(R.id.notification_block_empty).getVisibility());
        assertEquals(app.getString(R.string.notification_block_header_view_total, 2),
                ((TextView) list.findViewById(R.id.organizer_list_content_text_view)).getText().toString());
        assertEquals("Anna", ((TextView) row(list, 0).findViewById(R.id.title_text_view)).getText().toString());
        assertEquals("See you at six", ((TextView) row(list, 0).findViewById(R.id.content_text_view)).getText().toString());
        // An empty group key hides the content line.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.content_text_view).getVisibility());
        CheckBox all = list.findViewById(R.id.organizer_list_check_box);
        // Every row starts checked, so "all" is checked and the clean button takes clicks.
        assertTrue(all.isChecked());
        assertTrue(list.findViewById(R.id.cleanButton).isClickable());
        // a row whose notification is gone opens its app; the menu opens the settings
        row(list, 0).performClick();
        // The chat app's launch activity, org.example.chat.Main, is started.
        assertEquals("org.example.chat.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The settings menu item opens OrganizerSettingActivity.
        shadowOf(list).clickMenuItem(R.id.notification_setting);
        assertEquals(OrganizerSettingActivity.class.getName(), next(list));

        // unchecking a row unchecks "all" and is kept for the next time the list shows
        ((CheckBox) row(list, 1).findViewById(R.id.check_box)).performClick();
        assertFalse(all.isChecked());
        // A second list on a new activity, filled with the same two items.
        OrganizerBlockedActivity again = startList();
        show(again, info(7, "org.example.chat", "Anna", "See you at six"), info(3, "org.example.chat", "Chat", ""));
        assertTrue(((CheckBox) row(again, 0).findViewById(R.id.check_box)).isChecked());
        // The row unchecked on the first list stays unchecked here.
        assertFalse(((CheckBox) row(again, 1).findViewById(R.id.check_box)).isChecked());

        // unchecking "all" leaves nothing to clean
        ((CheckBox) again.findViewById(R.id.organizer_list_check_box)).performClick();
        ((CheckBox) again.findViewById(R.id.organizer_list_check_box)).performClick();
        // One row was unchecked, so "all" began unchecked. The two clicks above check every row
        // and then uncheck them all, leaving the clean button unclickable.
        assertFalse(again.findViewById(R.id.cleanButton).isClickable());
    }

    @Test
    public void firstVisitShowsTheTipUntilItIsDismissed() {
        NotificationAccess.setShowBlockTip(true);
        OrganizerBlockedActivity list = startList();
        // 500 ms of looper time passes before the tip is checked.
        idle(500);
        View tip = list.findViewById(R.id.notification_block_tip_container);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // back hides the tip first; the page stays
        list.onBackPressed();
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(list.isFinishing());
        // Hiding the tip stores it as shown, so the later list skips it.
        idle(1000);
        assertFalse(NotificationAccess.prefs.getBoolean(NotificationAccess.KEY_SHOW_BLOCK_TIP, true));
        idle(500);
        assertEquals(View.GONE, startList().findViewById(R.id.notification_block_tip_container).getVisibility());
    }

    @Test
    public void cleanRemovesTheCheckedNotificationsAndShowsTheDonePage() {
        OrganizerBlockedActivity list = startList();
        // Three items from two packages; Bob's row, at index 1, is unchecked.
        show(list, info(9, "org.example.chat", "Anna", "Hi"), info(8, "org.example.mail", "Bob", "Invoice"), info(6, "org.example.chat", "Carl", "Ok"));
        ((CheckBox) row(list, 1).findViewById(R.id.check_box)).performClick();
        list.findViewById(R.id.cleanButton).performClick();
        // Clean removes the checked Anna and Carl items, leaving only Bob, and the header total
        // drops to 1.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", ((OrganizerListItem) list.getAdapter().getItem(0)).item.appName);
        assertEquals(app.getString(R.string.notification_block_header_view_total, 1),
                ((TextView) list.findViewById(R.id.organizer_list_content_text_view)).getText().toString());
        // The done page opens within 400 ms of looper time, and the list finishes.
        idle(400);
        assertEquals(DonePagePreActivity.class.getName(), next(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void settingSwitchesAreKept() {
        grantListenerAccess();
        // The organizer is on with access granted, and the bar is stored off so its switch starts
        // unchecked.
        NotificationAccess.setEnabled(true);
        // turning the bar off is not shown: the bar then fetches the notification service by a hidden name
        NotificationAccess.setBarEnabled(false);
        RunAppsFixture.install("org.example.chat", "Chat");
        OrganizerSettingActivity setting = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        Switch enable = setting.findViewById(R.id.organizer_enable_switch);
        Switch bar = setting.findViewById(R.id.organizer_bar_switch);
        Switch push = setting.findViewById(R.id.organizer_push_switch);
        // Each switch shows its stored value.
        assertTrue(enable.isChecked());
        assertFalse(bar.isChecked());
        assertTrue(push.isChecked());
        // Each click flips its switch and stores the new value straight away, as the checks right
        // after show.
        bar.performClick();
        push.performClick();
        enable.performClick();
        assertTrue(NotificationAccess.isBarEnabled());
        assertFalse(NotificationAccess.preferences.getBoolean(NotificationAccess.KEY_BLOCKED_PUSH, true));
        assertFalse(NotificationAccess.isEnabled());

        // The app list fills later, so this waits up to 50 rounds of 100 ms of looper time until
        // it has items.
        for (int i = 0; i < 50 && ((RecyclerView) setting.findViewById(R.id.organizer_app_list)).getAdapter().getItemCount() == 0; i++) {
            idle(100);
        }
        RecyclerView apps = setting.findViewById(R.id.organizer_app_list);
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        // Finds the row titled Chat among the laid-out children.
        View chat = null;
        for (int i = 0; i < apps.getChildCount(); i++) {
            if ("Chat".contentEquals(((TextView) apps.getChildAt(i).findViewById(R.id.title_text_view)).getText())) {
                chat = apps.getChildAt(i);
            }
        }
        Switch chatSwitch = chat.findViewById(R.id.organizer_app_switch);
        // Chat has been blocked since setUp, so its switch is on; turning the switch off unblocks
        // the package.
        assertTrue(chatSwitch.isChecked());
        chatSwitch.performClick();
        assertFalse(NotificationAccess.isBlockedPackage("org.example.chat"));

        // A fresh screen reads the stored values: organizer off, bar on, push off.
        OrganizerSettingActivity again = Robolectric.buildActivity(OrganizerSettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.organizer_enable_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.organizer_bar_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.organizer_push_switch)).isChecked());
    }
}
