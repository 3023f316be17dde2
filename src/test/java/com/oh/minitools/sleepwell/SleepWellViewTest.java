/*
 * Tests SleepFragment's family list and check-in row by hosting it in a bare FragmentActivity.
 * Saved state is seeded into the SharedPreferences file and keys that hidden(SleepWellView.class,
 * n) returns, so each test fixes what is stored before the fragment reads it. With no saved family
 * a single default member shows. A saved but empty list shows none. A saved member shows its name
 * and age, and checking in marks the first day and stores it.
 */
package com.oh.minitools.sleepwell;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oh.minitools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.sleep.fragment.SleepFragment;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepWellViewTest {

    @Test
    public void newUserSeesTheDefaultFamilyMember() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SleepFragment()).commitNow();
        // With no saved family, one default member row is shown.
        assertEquals(1, ((LinearLayout) host.findViewById(R.id.ll_persons)).getChildCount());
    }

    @Test
    public void familySavedWithEveryRowDeletedShowsNoMember() {
        // saving after deleting every row keeps an empty list (list key, line 150)
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(hidden(SleepWellView.class, 108), Context.MODE_PRIVATE);
        // With the keys present but the list empty, no default member is added: zero rows.
        prefs.edit().putString(hidden(SleepWellView.class, 146), "").putString(hidden(SleepWellView.class, 150), "").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SleepFragment()).commitNow();
        assertEquals(0, ((LinearLayout) host.findViewById(R.id.ll_persons)).getChildCount());
    }

    @Test
    public void checkInCountsTheDayAndKeepsIt() {
        // the default family member's birth year is a hidden string (line 148): seed a saved family, read
        // under the hidden prefs file (108), presence key (146), list key and separator (150) and field separator (152)
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(hidden(SleepWellView.class, 108), Context.MODE_PRIVATE);
        // One member, "Ann" born 1990, with the name and year joined by the field separator.
        prefs.edit().putString(hidden(SleepWellView.class, 146), "").putString(hidden(SleepWellView.class, 150), "Ann" + hidden(SleepWellView.class, 152) + "1990").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SleepFragment()).commitNow();

        LinearLayout persons = host.findViewById(R.id.ll_persons);
        assertEquals(1, persons.getChildCount());
        assertEquals("Ann", ((TextView) persons.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The age shown is the current year minus 1990.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990),
                ((TextView) persons.getChildAt(0).findViewById(R.id.tv_age)).getText().toString());

        LinearLayout days = host.findViewById(R.id.ll_check_in);
        // The check-in row holds 13 day icons.
        assertEquals(13, days.getChildCount());
        assertEquals(R.mipmap.ic_sleep_checkin, shadowOf(((ImageView) days.getChildAt(0)).getDrawable()).getCreatedFromResId());
        TextView checkIn = host.findViewById(R.id.btn_check_in);
        checkIn.performClick();
        // After one check-in the button is disabled, so the same day cannot be counted twice.
        assertFalse(checkIn.isEnabled());
        assertEquals(R.mipmap.ic_sleep_checkedin, shadowOf(((ImageView) days.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // Only the first icon turns checked; the third keeps the unchecked image.
        assertEquals(R.mipmap.ic_sleep_checkin, shadowOf(((ImageView) days.getChildAt(2)).getDrawable()).getCreatedFromResId());
        // the day is kept under the check-in key (line 95)
        assertNotNull(prefs.getString(hidden(SleepWellView.class, 95), null));
    }
}
