/*
 * Shows a month calendar above a card that presents an entry for the selected day. The constructor
 * parses a JSON asset keyed by month and day, fills the cover list, finds the child views, selects
 * today and calls updateDay. Each later date change calls updateDay again. That method looks up
 * the entry, picks a random cover, fills the card and rebinds its click to open
 * CalendarDetailActivity with the same values.
 */
package com.oh.minitools.calendar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.oh.minitools.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarView extends LinearLayout {

    public MaterialCalendarView calendarView;

    public CardView cardView;

    public TextView dateView;

    public TextView descView;

    public TextView titleView;

    public ImageView coverView;

    /**
     * Holds the drawable ids that the random cover pick draws from. The list must not be empty
     * when updateDay runs, because nextInt(0) throws.
     */
    public ArrayList<Integer> coverIds = new ArrayList<>();

    /**
     * Holds entries keyed by the padded month-and-day string built in updateDay. The constructor
     * replaces this empty default with the parsed asset.
     */
    public JSONObject contentJson = new JSONObject();

    public CalendarView(Context context, AttributeSet attributeSet) throws IOException, JSONException {
        super(context, attributeSet);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar, this, true);
        Calendar calendar = Calendar.getInstance();
        InputStream inputStream = getContext().getAssets().open(Strings.decode(""));
        InputStreamReader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
        // Reuses the reader when it is already buffered, otherwise wraps it.
        BufferedReader bufferedReader = (Object) reader instanceof BufferedReader
                ? (BufferedReader) (Object) reader
                : new BufferedReader(reader, 8192);
        String content;
        // The reader is closed on both paths. On failure, the throwable is handed to closeFinally
        // and then rethrown; on success, closeFinally runs with null.
        try {
            content = DimensionUtils.readText(bufferedReader);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                DimensionUtils.closeFinally(bufferedReader, e);
            }
        }
        DimensionUtils.closeFinally(bufferedReader, null);
        this.contentJson = new JSONObject(content);
        this.coverIds.add(R.mipmap.history_cover_1);
        this.coverIds.add(R.mipmap.history_cover_2);
        this.coverIds.add(R.mipmap.history_cover_3);
        this.coverIds.add(R.mipmap.history_cover_5);
        this.coverIds.add(R.mipmap.history_cover_6);
        this.coverIds.add(R.mipmap.history_cover_7);
        this.coverIds.add(R.mipmap.history_cover_8);
        this.coverIds.add(R.mipmap.history_cover_9);
        this.coverIds.add(R.mipmap.history_cover_10);
        this.coverIds.add(R.mipmap.history_cover_11);
        this.coverIds.add(R.mipmap.history_cover_12);
        this.coverIds.add(R.mipmap.history_cover_13);
        this.coverIds.add(R.mipmap.history_cover_14);
        this.coverIds.add(R.mipmap.history_cover_15);
        this.coverIds.add(R.mipmap.history_cover_16);
        this.coverIds.add(R.mipmap.history_cover_17);
        View view = this.findViewById(R.id.iv_cover);
        this.coverView = (ImageView)view;
        view = this.findViewById(R.id.tv_title);
        this.titleView = (TextView)view;
        view = this.findViewById(R.id.tv_desc);
        this.descView = (TextView)view;
        view = this.findViewById(R.id.card);
        this.cardView = (CardView)view;
        view = this.findViewById(R.id.tv_date);
        this.dateView = (TextView)view;
        view = this.findViewById(R.id.calendarView);
        this.calendarView = (MaterialCalendarView)view;
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based and is
        // passed to CalendarDay unchanged, which is why every read of a CalendarDay month here
        // adds 1.
        this.calendarView.setSelectedDate(new CalendarDay(calendar.get(1), calendar.get(2), calendar.get(5)));
        this.calendarView.setTitleFormatter(CalendarView::formatTitle);
        this.calendarView.setOnDateChangedListener((widget, date, selected) -> onDateChanged(this, widget, date, selected));
        // This call comes last because updateDay needs the parsed JSON, the cover ids and the
        // found views.
        this.updateDay(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
    }

    public final void updateDay(int year, int month, int day) {
        try {
            // Month and day are padded to two digits, so 3 and 5 become 03 and 05 while 12 stays
            // 12.
            String monthStr = StringsKt.padStart(String.valueOf(month), 2, '0');
            String dayStr = StringsKt.padStart(String.valueOf(day), 2, '0');
            String key = MenuHelper.concat(monthStr, dayStr);
            // getJSONObject throws JSONException when no entry exists for this key, and the catch
            // below rethrows it unchanged.
            JSONObject jsonObject = this.contentJson.getJSONObject(key);
            Random random = new Random();
            // With the 16 ids added in the constructor, the index runs from 0 to 15, so the same
            // day can show a different cover each time.
            Object coverId = this.coverIds.get(random.nextInt(this.coverIds.size()));
            int cover = ((Number)coverId).intValue();
            String title = jsonObject.getString(Strings.decode(""));
            String desc = jsonObject.getString(Strings.decode(""));
            this.dateView.setText(year + "-" + monthStr + "-" + dayStr);
            this.coverView.setImageResource(cover);
            this.titleView.setText(title);
            this.descView.setText(desc);
            // Each call replaces the listener, so the card always opens the day last shown, using
            // the values captured here.
            this.cardView.setOnClickListener(view -> openDetail(this, year, monthStr, dayStr, cover, title, desc, view));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static final void onDateChanged(CalendarView calendarView, MaterialCalendarView materialCalendarView, CalendarDay day, boolean selected) {
        calendarView.updateDay(day.getYear(), day.getMonth() + 1, day.getDay());
    }

    public static final void openDetail(CalendarView calendarView, int year, String monthStr, String dayStr, int cover, String title, String desc, View view) {
        Context context = calendarView.getContext();
        Intent intent = new Intent(calendarView.getContext(), CalendarDetailActivity.class);
        // The detail screen shows this string directly instead of using its own fallback to today.
        intent.putExtra(CalendarDetailActivity.KEY_DATE, String.valueOf(year) + "" + monthStr + "" + dayStr + "");
        intent.putExtra(CalendarDetailActivity.KEY_COVER, cover);
        intent.putExtra(CalendarDetailActivity.KEY_TITLE, title);
        intent.putExtra(CalendarDetailActivity.KEY_DESC, desc);
        context.startActivity(intent);
    }

    public static final CharSequence formatTitle(CalendarDay day) {
        // Adds 1 so the zero-based month is displayed one-based.
        return day.getYear() + "" + (day.getMonth() + 1) + "";
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The caller's return type makes T infer as RuntimeException, so no checked exception is
        // declared. The erased cast checks nothing at run time, so the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
