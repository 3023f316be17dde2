/*
 * Checks that NotificationClickReceiver is declared as a receiver and that a click broadcast
 * carrying no action starts no activity and leaves DefaultSelector's stored click count at zero.
 */
package com.oh.app.recommendrule.notification;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.cache.selector.DefaultSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationClickReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The actions a click carries are hidden strings, so only the click without a known action runs.
    @Test
    public void clickWithoutAKnownActionOpensNothingAndCountsNothing() throws Exception {
        // getReceiverInfo throws NameNotFoundException when the receiver is not declared, which
        // fails the test.
        assertNotNull(app.getPackageManager().getReceiverInfo(new ComponentName(app, NotificationClickReceiver.class), 0));
        Intent click = new Intent(app, NotificationClickReceiver.class);
        // Delivered through a PendingIntent, the way a tapped notification sends it.
        PendingIntent.getBroadcast(app, 860501, click, PendingIntent.FLAG_UPDATE_CURRENT).send();
        // Runs the queued broadcast on the main looper before the assertions.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Read with a default of 0, so both an absent key and a stored 0 pass.
        assertEquals(0, DefaultSelector.prefsStore.getInt(DefaultSelector.CLICK_COUNT_KEY_860501, 0));
    }
}
