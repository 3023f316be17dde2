/*
 * Robolectric tests of the screen that walks the user through missing permissions with the
 * accessibility service's help. Before each test overlay drawing is granted while usage access, a
 * second app op and notifications are denied; after each, the shared FlowManager is cancelled and
 * the static service instance cleared, so no flow or service carries into the next test. The main
 * test moves looper time through advance, grants each permission once its settings screen opens,
 * and reads the screens started on the application through started and nextAction.
 */
package com.oh.app.modules.accacquire;

import android.accessibilityservice.AccessibilityService;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.accessibility.AppAccessibilityService;
import com.oh.app.permission.PermissionRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.acquire.AccAcquireView;
import app.main.permission.flow.FlowManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccAcquireActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can grant usage access later by changing the mode in the same shadow.
     */
    private AppOpsManager appOps;

    @Before
    public void denyAllButOverlay() {
        appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        ShadowSettings.setCanDrawOverlays(true);
        // Both ops are denied for this app's uid and package, so the flow finds them missing and
        // has to request them.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(appOps).setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    }

    @After
    public void tearDown() {
        // FlowManager is a single shared object, so a flow left running would leak into the next
        // test.
        FlowManager.INSTANCE.cancel();
        AppAccessibilityService.instance = null;
    }

    private static void advance(long ms) {
        // Steps in 100 ms slices so each delayed callback runs at its own time and may post the
        // next one; a length not a multiple of 100 rounds up, e.g. 150 runs two slices, 200 ms.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    // The screens started since the last call, oldest first
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // The shadow hands back the newest intent first, so inserting each at index 0 turns the
        // list into start order; the loop also empties the record for the next call.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            list.add(0, next);
        }
        return list;
    }

    private String nextAction() {
        List<Intent> list = started();
        // Exactly one screen must have started since the last check.
        assertEquals(1, list.size());
        return list.get(0).getAction();
    }

    @Test
    public void waitsForTheServiceThenGrantsEachMissingPermissionAndLeavesForTheTarget() throws InterruptedException {
        Intent target = new Intent(app, PermissionRequestActivity.class);
        // The target intent rides as an extra; the screen starts it only after the flow ends.
        AccAcquireActivity activity = Robolectric.buildActivity(AccAcquireActivity.class,
                new Intent(app, AccAcquireActivity.class).putExtra(AccAcquireActivity.EXTRA_TARGET_INTENT, target)).setup().get();
        // the service is off: the user is sent to turn it on, and the flow starts once it connects
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextAction());
        // Creating the service and publishing it through the static instance acts as if the user
        // had switched it on.
        AppAccessibilityService service = Robolectric.setupService(AppAccessibilityService.class);
        AppAccessibilityService.instance = service;
        // Polls at most 40 times, with 50 ms of real time between looper runs, so about 2 s at
        // most before the flow must be running.
        for (int tries = 0; tries < 40 && !FlowManager.INSTANCE.isRunning(); tries++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(FlowManager.INSTANCE.isRunning());
        List<Intent> opened = started();
        // The flow's first step brings the acquire screen back to the front.
        assertEquals(AccAcquireActivity.class.getName(), opened.get(0).getComponent().getClassName());
        // background start can't be switched on here: its step times out, and the flow goes back and on
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.get(1).getAction());
        AccAcquireView window = activity.windowHandler.acquireView;
        assertNotNull(window);
        // 10.6 s of looper time outlasts the background-start step, after which the flow presses
        // back through the service and opens the next settings screen.
        advance(10600);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextAction());
        // Granting usage access in the app ops shadow lets the flow see it within the next 600 ms
        // and move on.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        advance(600);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextAction());
        // Listing a component of this package in the secure setting counts as an enabled
        // notification listener for the flow.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        advance(600);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextAction());
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        advance(600);
        // With every permission granted, the flow stops by itself.
        assertFalse(FlowManager.INSTANCE.isRunning());

        // the progress window runs to 100 %, then the screen leaves for the target
        advance(16000);
        assertEquals(app.getString(R.string.acc_acquire_percent, 100), ((TextView) window.findViewById(R.id.title_label)).getText().toString());
        // The progress window is removed once it reaches 100 %.
        assertNull(activity.windowHandler.acquireView);
        opened = started();
        // The target is the last screen started, after the settings screens.
        assertEquals(PermissionRequestActivity.class.getName(), opened.get(opened.size() - 1).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheWindowStopsTheFlowAndLeaves() {
        // With the service already connected, the flow starts at setup without the trip to the
        // accessibility settings.
        AppAccessibilityService.instance = Robolectric.setupService(AppAccessibilityService.class);
        AccAcquireActivity activity = Robolectric.buildActivity(AccAcquireActivity.class).setup().get();
        assertTrue(FlowManager.INSTANCE.isRunning());
        // Clicking close in the window must end the flow, remove the window and finish the screen
        // in one step.
        activity.windowHandler.acquireView.findViewById(R.id.close_view).performClick();
        assertFalse(FlowManager.INSTANCE.isRunning());
        assertNull(activity.windowHandler.acquireView);
        assertTrue(activity.isFinishing());
    }
}
