/*
 * Exercises the overlay-permission request: the helper opens the system overlay settings page,
 * then checks repeatedly until canDrawOverlays turns true and runs the given action once. Time
 * moves only by idling the main looper, so each idle advances the clock that the helper's checks
 * are scheduled on. A second request, left ungranted for more than a minute, shows that the checks
 * stop and a later grant runs nothing.
 */
package app.permission.guide;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import f.n.h.b.a.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionHelperTest {

    @Test
    public void runsTheActionOnceOverlayIsGrantedAndGivesUpAfterAMinute() {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> done = new ArrayList<>();
        OverlayPermissionHelper.instance.requestOverlayPermission(host, () -> done.add("granted"));
        // After 2.1 seconds the settings page must have been started; all started intents are
        // drained and the overlay action is looked for among them.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        List<String> pages = new ArrayList<>();
        for (android.content.Intent next = shadowOf(host).getNextStartedActivity(); next != null; next = shadowOf(host).getNextStartedActivity()) {
            pages.add(next.getAction());
        }
        assertTrue(pages.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertEquals(0, done.size());
        ShadowSettings.setCanDrawOverlays(true);
        // Granting and then idling two more seconds lets the next check see the grant, so the
        // action runs exactly once.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, done.size());

        // not granted within a minute: the checks stop
        ShadowSettings.setCanDrawOverlays(false);
        OverlayPermissionHelper.instance.requestOverlayPermission(host, () -> done.add("late"));
        // 61 seconds passes the one-minute limit, so the grant that follows finds no check left
        // and done keeps its single entry.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, done.size());
    }
}
