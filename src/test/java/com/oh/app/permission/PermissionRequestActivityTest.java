/*
 * Robolectric tests for the permission request screen on a device where setUp denies everything:
 * overlay drawing off, the usage-stats and background-start app ops set to errored, and
 * notifications disabled. row finds a permission's row by its title text. shownGranted reads the
 * row's state from which of its check mark and request button is visible. Each test then grants
 * chosen permissions through shadows and secure settings. It checks which settings pages the
 * screen starts, the count it shows and whether the screen finishes.
 */
package com.oh.app.permission;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.oh.app.R;
import com.oh.app.view.BottomButtonLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    /**
     * App-op code set through the int overload of the shadow's setMode, next to the string op used
     * for usage stats.
     */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;
    private Context app;

    @Before
    public void denyAll() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(appOps).setMode(OP_BACKGROUND_START_ACTIVITY, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    }

    /**
     * Scans ll_permissions children and compares each tvPermissionTitle with the string resource;
     * fails with the title if no row matches.
     */
    private static View row(PermissionRequestActivity screen, int titleRes) {
        ViewGroup list = screen.findViewById(R.id.ll_permissions);
        String title = screen.getString(titleRes);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvPermissionTitle)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * True only when the check mark is VISIBLE and the request button is GONE; a button that is
     * merely INVISIBLE counts as not granted.
     */
    private static boolean shownGranted(View row) {
        return row.findViewById(R.id.ivPermissionChecked).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.btnRequestPermission).getVisibility() == View.GONE;
    }

    @Test
    public void listsThePermissionsWithTheirStateAndRequestsThemInTurn() {
        // Granted before the screen is built, so the first layout already shows the overlay row as
        // granted.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<PermissionRequestActivity> controller = Robolectric.buildActivity(PermissionRequestActivity.class).setup();
        PermissionRequestActivity screen = controller.get();
        assertEquals(5, ((ViewGroup) screen.findViewById(R.id.ll_permissions)).getChildCount());
        assertTrue(shownGranted(row(screen, R.string.permission_request_system_alert_window_title)));
        assertTrue(!shownGranted(row(screen, R.string.permission_request_usage_access_title)));
        // One of the five rows is granted and the label shows "4", the number still denied; the
        // other tests show "4" and "0" the same way.
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_permission_count)).getText().toString());

        // "grant all": each denied permission's settings page in turn, the next one once the user is back
        ((BottomButtonLayout) screen.findViewById(R.id.btn_request_permission)).getFlashButton().performClick();
        // The first denied permission's settings page is opened at once.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // Pause then resume stands for the user returning from settings, which moves on to the
        // next denied permission.
        controller.pause().resume();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        controller.pause().resume();
        // After the four settings pages, returning starts PermissionRequestActivity itself again.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void aRowsButtonOpensItsSettingsAndTheListUpdatesOnceGranted() throws InterruptedException {
        ActivityController<PermissionRequestActivity> controller = Robolectric.buildActivity(PermissionRequestActivity.class).setup();
        PermissionRequestActivity screen = controller.get();
        row(screen, R.string.permission_request_access_notifications_title).findViewById(R.id.btnRequestPermission).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // granted while the settings page is open: the poll notices it and brings the list back
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        Intent relaunch = null;
        // Polls up to 40 times with 50 ms sleeps, about 2 s, idling the main looper each round so
        // the screen's posted checks can run and start the relaunch.
        for (int tries = 0; tries < 40 && relaunch == null; tries++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            relaunch = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(relaunch);
        assertEquals(PermissionRequestActivity.class.getName(), relaunch.getComponent().getClassName());
        // Resuming re-reads every permission state into the rows.
        controller.pause().resume();
        assertTrue(shownGranted(row(screen, R.string.permission_request_access_notifications_title)));
        // Overlay is still denied here, so only the notification listener changed: from five
        // denied to "4".
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_permission_count)).getText().toString());
    }

    @Test
    public void leavesWithATipOnceEverythingIsGranted() {
        // Every denied permission is switched to granted before the screen exists.
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(OP_BACKGROUND_START_ACTIVITY, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        PermissionRequestActivity screen = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        // With nothing left to request, the screen shows "0", shows a toast and finishes during
        // setup.
        assertEquals("0", ((TextView) screen.findViewById(R.id.tv_permission_count)).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(screen.isFinishing());
    }
}
