/*
 * Checks EnterActivity's first-start consent flow. On a first start, a dialog shows the
 * privacy-policy text. Agreeing closes it and, after the splash wait, starts MainActivity with its
 * extra set to true and stores KEY_FIRST_ENTER as false. Disagreeing twice finishes the activity.
 * Once KEY_FIRST_ENTER is false, a later start shows no dialog and moves on to MainActivity after
 * the wait and a window-focus change. showFor800Ms waits out the splash with a real sleep followed
 * by idling the looper.
 */
package com.oh.app.enter;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.storage.prefs.PrefsStore;
import app.ui.span.EnterPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

    @Test
    public void firstStartAsksConsentThenOpensMainScreen() {
        EnterActivity activity = Robolectric.buildActivity(EnterActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The body must contain the privacy-policy string, which shows that the dialog is the
        // consent one.
        assertTrue(((TextView) dialog.findViewById(R.id.body_label)).getText().toString().contains(activity.getString(R.string.enter_guide_privacy_policy)));

        dialog.findViewById(R.id.agree_button).performClick();
        assertFalse(dialog.isShowing());
        // the splash ad never fills, so the screen moves on once it has been shown for 800 ms (wall clock)
        showFor800Ms();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.extraKey, false));
        assertFalse(PrefsStore.Companion.get(EnterPrefs.PREFS_NAME).getBoolean(EnterPrefs.KEY_FIRST_ENTER, true));
    }

    private static void showFor800Ms() {
        try {
            // 850 ms of real sleep passes the 800 ms wall-clock wait with 50 ms to spare; idling
            // the looper alone would not move a wall clock.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so the test fails instead of going on before
            // the wait has passed.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void disagreeingTwiceLeavesAndLaterStartsSkipTheDialog() {
        EnterActivity first = Robolectric.buildActivity(EnterActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_button).performClick();
        // A first disagree does not leave. A second dialog asks again, and only the second
        // disagree finishes the activity.
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.disagree_button).performClick();
        assertTrue(first.isFinishing());

        // With KEY_FIRST_ENTER false, the next start counts as a returning one. ShadowDialog.reset
        // clears the earlier dialogs, so getLatestDialog can show that none is opened.
        PrefsStore.Companion.get(EnterPrefs.PREFS_NAME).putBoolean(EnterPrefs.KEY_FIRST_ENTER, false);
        ShadowDialog.reset();
        EnterActivity later = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        showFor800Ms();
        // The focus change is made by hand after the wait; this test makes both happen before it
        // expects the main screen to start.
        later.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
