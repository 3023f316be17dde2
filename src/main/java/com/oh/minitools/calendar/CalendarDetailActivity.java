/*
 * Shows one day's entry on a full screen: its date, title, description and cover image, all read
 * from the launching Intent's extras, with a back icon that closes the screen. If an extra is
 * missing, the screen falls back to today's date, empty text, or a cover resource id of zero.
 */
package com.oh.minitools.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oh.minitools.R;

import lib.text.codec.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CalendarDetailActivity extends AppCompatActivity {

    public static final CalendarDetailActivity EMPTY = null;

    public static final String KEY_DATE = Strings.decode("");

    public static final String KEY_TITLE = Strings.decode("");

    public static final String KEY_DESC = Strings.decode("");

    public static final String KEY_COVER = Strings.decode("");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_detail);

        // getExtras can return null when the Intent carries no extras, so every read below checks
        // for a null bundle.
        Bundle bundle = this.getIntent().getExtras();
        String date = bundle != null ? bundle.getString(KEY_DATE) : null;
        if(date == null) {
            // Without a date extra, the screen shows the current date, formatted with this pattern
            // under the Chinese locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Strings.decode(""), Locale.CHINA);
            date = simpleDateFormat.format(new Date());
        }
        bundle = this.getIntent().getExtras();
        String title = bundle != null ? bundle.getString(KEY_TITLE) : null;
        if(title == null) {
            title = "";
        }
        bundle = this.getIntent().getExtras();
        // getInt returns 0 both for a missing bundle and for a missing key, so a caller that
        // leaves out the cover passes 0 to setImageResource.
        int cover = bundle != null ? bundle.getInt(KEY_COVER) : 0;
        bundle = this.getIntent().getExtras();
        String desc = bundle != null ? bundle.getString(KEY_DESC) : null;
        if(desc == null) {
            desc = "";
        }
        ((TextView) findViewById(R.id.tv_date)).setText(date);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_desc)).setText(desc);
        ((ImageView) findViewById(R.id.iv_cover)).setImageResource(cover);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(view -> onBackClick(this, view));
    }

    /**
     * Calling finish closes only this screen.
     */
    public static final void onBackClick(CalendarDetailActivity activity, View view) {
        activity.finish();
    }
}
