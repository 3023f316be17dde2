/*
 * Header view that inflates a title label and a time label and fills them from its two setters.
 * setTime turns a millisecond duration into whole hours and the minutes left over. It adds a
 * Strings.decode prefix to values of 10 or less, then formats both into a string resource.
 * setTitle copies its text as given.
 */
package app.modules.donepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oh.app.R;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.LinkedHashMap;

public final class TimeHeaderView extends RelativeLayout {
    public TextView timeLabel;
    public TextView titleLabel;

    public TimeHeaderView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        // With attachToRoot true, inflate returns this view, so the lookups below search its new
        // children.
        View v = LayoutInflater.from(context).inflate(R.layout.done_page_time_header, this, true);
        Intrinsics.checkNotNullExpressionValue(v, Strings.decode(""));
        View foundTitle = v.findViewById(R.id.desc_label);
        Intrinsics.checkNotNullExpressionValue(foundTitle, Strings.decode(""));
        this.titleLabel = (TextView) foundTitle;
        View foundTime = v.findViewById(com.clean.iandroidh.scts.banana.R.id.time_label);
        Intrinsics.checkNotNullExpressionValue(foundTime, Strings.decode(""));
        this.timeLabel = (TextView) foundTime;
    }

    public final void setTime(long value) {
        // 60000 ms make a minute; e.g. 5,430,000 ms is 90 whole minutes, giving hour 1 and minute
        // 30. Seconds are dropped and hours are not wrapped at 24.
        long minute = (value / 60000) % 60;
        long hour = (value / 60000) / 60;
        // The prefix goes on every value of 10 or less, including 10 itself; larger values are
        // shown as plain digits.
        String hourText = hour > ((long) 10) ? String.valueOf(hour) : Intrinsics.stringPlus(Strings.decode(""), Long.valueOf(hour));
        String minuteText = minute > ((long) 10) ? String.valueOf(minute) : Intrinsics.stringPlus(Strings.decode(""), Long.valueOf(minute));
        TextView timeView = this.timeLabel;
        if (timeView != null) {
            String string = getContext().getString(R.string.done_page_time_desc);
            Intrinsics.checkNotNullExpressionValue(string, Strings.decode(""));
            // The resource takes two arguments, hour text first and minute text second;
            // String.format without a locale uses the default locale.
            String format = String.format(string, Arrays.copyOf(new Object[]{hourText, minuteText}, 2));
            Intrinsics.checkNotNullExpressionValue(format, Strings.decode(""));
            timeView.setText(format);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }

    public final void setTitle(String value) {
        Intrinsics.checkNotNullParameter(value, Strings.decode(""));
        TextView titleView = this.titleLabel;
        if (titleView != null) {
            titleView.setText(value);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }
}
