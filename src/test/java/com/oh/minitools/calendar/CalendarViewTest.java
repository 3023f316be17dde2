/*
 * Hosts CalendarFragment and checks that it opens on today's date with that day's title from a
 * JSON asset. It then taps another day of the month on screen and the card, and checks that the
 * detail activity shows the same date, title and description and that its back button finishes it.
 * historyTitle reads the expected titles from the same asset, keyed by two-digit month and day.
 * findDay walks the view tree and calls a day cell's getDate by reflection to find the cell to
 * tap.
 */
package com.oh.minitools.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oh.minitools.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

import calendar.CalendarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    // the asset and its entries' fields are named by hidden strings: the codec's values for CalendarView lines 58, 119, 120
    private static String historyTitle(Activity activity, int month, int day) throws Exception {
        // Reads the whole asset as UTF-8 and closes the stream when done.
        try (InputStream in = activity.getAssets().open("#57641111")) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The key is month then day, two digits each (for example "0307"); Locale.ROOT keeps
            // the digits ASCII.
            return json.getJSONObject(String.format(Locale.ROOT, "%02d%02d", month, day)).getString("#93321334");
        }
    }

    // the calendar's day cells (DayView, not public) of the given date, in the month on screen
    private static View findDay(View view, CalendarDay day) throws Exception {
        // Only cells visible on screen count, so cells on off-screen month pages are skipped.
        if (view.getClass().getSimpleName().equals("DayView") && view.getGlobalVisibleRect(new Rect())) {
            Method getDate = view.getClass().getMethod("getDate");
            // Needed to invoke a public method through a class that is not public.
            getDate.setAccessible(true);
            if (day.equals(getDate.invoke(view))) {
                return view;
            }
        }
        // Depth-first search in child order; the first match wins, and null means no visible cell
        // has that date.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDay(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayOpensAnotherDayAndItsDetail() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CalendarFragment()).commitNow();
        // Runs work the fragment posted to the main looper, so the date and title are filled in
        // before they are read.
        shadowOf(host.getMainLooper()).idle();
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar months are 0-based; +1 gives the month used for display and asset keys, and
        // month - 1 below passes the Calendar month back to CalendarDay.from.
        int month = today.get(Calendar.MONTH) + 1;
        assertEquals(String.format(Locale.ROOT, "%d-%02d-%02d", year, month, today.get(Calendar.DAY_OF_MONTH)), text(host, R.id.tv_date));
        assertEquals(historyTitle(host, month, today.get(Calendar.DAY_OF_MONTH)), text(host, R.id.tv_title));

        // Day 1, or day 2 when today is the 1st, so the tapped day differs from today and exists
        // in every month.
        int day = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        View dayView = findDay(host.getWindow().getDecorView(), CalendarDay.from(year, month - 1, day));
        assertNotNull("the month shows its days", dayView);
        dayView.performClick();
        assertEquals(String.format(Locale.ROOT, "%d-%02d-%02d", year, month, day), text(host, R.id.tv_date));
        String title = historyTitle(host, month, day);
        assertEquals(title, text(host, R.id.tv_title));

        host.findViewById(R.id.card).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CalendarDetailActivity.class, detail).setup().get();
        // The detail screen shows the date as year, month and day with no separators.
        assertEquals(String.format(Locale.ROOT, "%d%02d%02d", year, month, day), text(page, R.id.tv_date));
        assertEquals(title, text(page, R.id.tv_title));
        assertEquals(text(host, R.id.tv_desc), text(page, R.id.tv_desc));
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
