/*
 * Robolectric tests of ExternalAlertHelper. The first binds a battery alert into the bottom alert
 * layout, checks its texts and image, then launches the main screen from it and follows the
 * alert's shown count up and back down. The second records shows for an alert with its own keys
 * and checks that the daily count resets once the saved show time falls on an earlier day.
 */
package app.alert.window;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.view.CommonGreenButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import f.j.b.j.a.DimensionUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExternalAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryAlertShowsAndItsButtonOpensTheMainScreen() {
        View alertView = LayoutInflater.from(app).inflate(R.layout.external_alert_bottom, null);
        DefaultItem battery = new DefaultItem();
        ExternalAlertHelper.bindAlertView(alertView, battery);
        assertFalse(((TextView) alertView.findViewById(R.id.externalAlertTitle)).getText().toString().isEmpty());
        assertFalse(((CommonGreenButton) alertView.findViewById(R.id.jumpButton)).getText().toString().isEmpty());
        // The image's background must have been created from the battery drawable resource.
        assertEquals(R.drawable.svg_external_alert_battery,
                shadowOf(alertView.findViewById(R.id.imageView).getBackground()).getCreatedFromResId());

        // Read before launching, because launchMainActivity counts one more show.
        int shown = battery.getShownCount();
        ExternalAlertHelper.launchMainActivity(app, battery);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Masking the flags and comparing with the mask checks that every bit of 872415232 is set,
        // whatever other flags the intent carries.
        assertEquals(872415232, started.getFlags() & 872415232);
        // The alert's title goes into the intent as its source and is read back through
        // DimensionUtils.getSource.
        assertEquals(battery.getTitle(), DimensionUtils.getSource(started));
        assertEquals(shown + 1, battery.getShownCount());
        // closing an alert takes its show back
        battery.decrementShownCount();
        assertEquals(shown, battery.getShownCount());
    }

    @Test
    public void dailyCountGrowsWithEachShowAndStartsAgainNextDay() {
        // an alert with keys of its own: the shipped alerts pass all their hidden keys on one line, where the
        // codec stand-in gives them one value (time and count would share a key)
        AlertItem alert = new AlertItem("title", "message", "test_shown_at", "test_shown_count", null) {
        };
        long now = System.currentTimeMillis();
        // Saving the current time makes today the counting day, so the two records below add up to
        // 2.
        ExternalAlertHelper.saveShownTime(alert, now);
        ExternalAlertHelper.recordShown(alert);
        ExternalAlertHelper.recordShown(alert);
        assertEquals(2, ExternalAlertHelper.getTodayShownCount(alert));
        // The saved time is read back unchanged from alertStore under lastShownKey.
        assertEquals(now, ExternalAlertHelper.alertStore.getLong(ExternalAlertHelper.lastShownKey, 0L));

        // Two days back is past any day boundary, so the stored count must be treated as stale.
        ExternalAlertHelper.saveShownTime(alert, now - 2 * 24 * 60 * 60 * 1000L);
        assertEquals(0, ExternalAlertHelper.getTodayShownCount(alert));
        // The reset reaches the store itself, not only the returned value; the -1 default tells a
        // missing key apart from a stored 0.
        assertEquals(0, ExternalAlertHelper.alertStore.getInt("test_shown_count", -1));
    }
}
