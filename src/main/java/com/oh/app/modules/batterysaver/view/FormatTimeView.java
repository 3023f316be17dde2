/*
 * Shows a duration given in minutes as separate hour and minute labels in an inflated layout.
 * setMinute stores the value and immediately rewrites both labels, so each call refreshes them.
 */
package com.oh.app.modules.batterysaver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;
import com.oh.app.view.TypefaceTextView;

import lib.text.codec.Strings;

public final class FormatTimeView extends ConstraintLayout {

    public int minute;

    public View contentView;

    public FormatTimeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_format_time_view, this, true);
        this.contentView = contentView;
    }

    private final void update() {
        int minute = this.minute;
        // 135 minutes gives hour 2 and minutePart 15. Values above 9 are shown as they are, and
        // smaller ones get the Strings.get result prepended.
        int minutePart = minute % 60;
        int hour = minute / 60;
        ((TypefaceTextView) contentView.findViewById(R.id.hourLabel)).setText(hour > 9 ? String.valueOf(hour) : Strings.get("") + hour);
        ((TypefaceTextView) contentView.findViewById(R.id.minuteLabel)).setText(minutePart > 9 ? String.valueOf(minutePart) : Strings.get("") + minutePart);
    }

    public final int getMinute() {
        return minute;
    }

    public final void setMinute(int minute) {
        // Only this setter refreshes the labels. Writing the public minute field directly leaves
        // them unchanged.
        this.minute = minute;
        update();
    }
}
