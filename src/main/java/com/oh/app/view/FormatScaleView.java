/*
 * Shows one of three values in large digits: a byte size split into number and unit, a temperature
 * in degrees, or a duration as hours and minutes. Each setter stores its value and calls update.
 * update picks the first non-negative value in the order size, degree, saveTime, and toggles
 * between the number-with-unit group and the hour-minute group. All three start at -1, so the
 * update in the constructor shows the empty state until a setter runs.
 */
package com.oh.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oh.app.common.R;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import kotlin.text.StringsKt;

import java.util.List;

public final class FormatScaleView extends RelativeLayout {

    /**
     * -1 means unset; update checks size before degree and saveTime, so a non-negative size hides
     * the others.
     */
    public long size = -1L;
    public int degree = -1;
    public long saveTime = -1L;

    public View rightUnitContent;
    public TextView sizeLabel;
    public TextView unitLabel;
    public View dateUnitContent;
    public TextView hourLabel;
    public TextView minuteLabel;

    public FormatScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflate = LayoutInflater.from(context).inflate(R.layout.format_size_view, this, true);
        View rightUnitView = inflate.findViewById(R.id.right_unit_content);
        rightUnitContent = rightUnitView;
        View sizeLabelView = inflate.findViewById(R.id.size_label);
        sizeLabel = (TextView) sizeLabelView;
        View unitLabelView = inflate.findViewById(R.id.unit_label);
        unitLabel = (TextView) unitLabelView;
        View dateUnitView = inflate.findViewById(R.id.date_unit_content);
        dateUnitContent = dateUnitView;
        View hourLabelView = inflate.findViewById(R.id.hourLabel);
        hourLabel = (TextView) hourLabelView;
        View minuteLabelView = inflate.findViewById(R.id.minuteLabel);
        minuteLabel = (TextView) minuteLabelView;
        // -1 as a color int is opaque white; the sizes are numbers for setTextSize, which treats
        // them as sp.
        int numColor = -1;
        float numSize = 80.0f;
        float unitSize = 16.0f;
        int unitColor;
        if (attrs != null) {
            float density = context.getResources().getDisplayMetrics().density;
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormatScaleView);
            numColor = typedArray.getColor(R.styleable.FormatScaleView_num_color, -1);
            unitColor = typedArray.getColor(R.styleable.FormatScaleView_unit_color, -1);
            // getDimension returns pixels, so dividing by density turns the value back into a
            // dp-sized number for setTextSize; with no attribute the result is 80 * density /
            // density = 80.
            numSize = typedArray.getDimension(R.styleable.FormatScaleView_num_size, 80.0f * density) / density;
            unitSize = typedArray.getDimension(R.styleable.FormatScaleView_unit_size, 16.0f * density) / density;
            typedArray.recycle();
        } else {
            unitColor = -1;
        }
        sizeLabel.setTextColor(numColor);
        sizeLabel.setTextSize(numSize);
        unitLabel.setTextColor(unitColor);
        unitLabel.setTextSize(unitSize);
        update();
    }

    public final int getDegree() {
        return degree;
    }

    public final long getSaveTime() {
        return saveTime;
    }

    public final long getSize() {
        return size;
    }

    public final void setDegree(int degree) {
        this.degree = degree;
        update();
    }

    public final void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
        update();
    }

    public final void setSize(long size) {
        this.size = size;
        update();
    }

    private final void update() {
        TextView label;
        String str;
        long currentSize = size;
        if (currentSize >= 0) {
            // 0 is VISIBLE and 4 is INVISIBLE, so the hidden group keeps its layout space.
            rightUnitContent.setVisibility(0);
            dateUnitContent.setVisibility(4);
            // The formatted size is split into its number and its unit.
            List<String> parts = StringsKt.split(SizeFormatter.INSTANCE.formatSize(currentSize, true), new String[]{" "}, false, 0);
            // Any other piece count sets both labels from decoded fallback strings instead.
            if (parts.size() == 2) {
                sizeLabel.setText(parts.get(0));
                unitLabel.setText(parts.get(1));
                return;
            }
            sizeLabel.setText(Strings.decode(""));
            label = unitLabel;
            str = Strings.decode("");
        } else if (degree >= 0) {
            rightUnitContent.setVisibility(0);
            dateUnitContent.setVisibility(4);
            sizeLabel.setText(String.valueOf(degree));
            label = unitLabel;
            str = getContext().getString(R.string.centigrade_unit);
        } else {
            long time = saveTime;
            if (time >= 0) {
                rightUnitContent.setVisibility(4);
                dateUnitContent.setVisibility(0);
                // Milliseconds become whole minutes; e.g. 3,900,000 ms is 65 minutes, giving hours
                // 1 and minutes 5. Hours are not wrapped at 24.
                long totalMinutes = time / 60000;
                long minutesPerHour = 60;
                long minutes = totalMinutes % minutesPerHour;
                long hours = (time / 60000) / minutesPerHour;
                // Values below 10 get a decoded prefix prepended; larger values are shown as they
                // are.
                hourLabel.setText(hours < 10 ? Strings.decode("") + hours : String.valueOf(hours));
                label = minuteLabel;
                str = minutes < 10 ? Strings.decode("") + minutes : String.valueOf(minutes);
            } else {
                rightUnitContent.setVisibility(0);
                dateUnitContent.setVisibility(4);
                // At runtime both labels are blanked; only the layout editor shows the decoded
                // placeholder text.
                if (!isInEditMode()) {
                    str = "";
                    sizeLabel.setText("");
                    label = unitLabel;
                } else {
                    sizeLabel.setText(Strings.decode(""));
                    label = unitLabel;
                    str = Strings.decode("");
                }
            }
        }
        // Each branch that reaches here sets its last label, the unit label or the minute label,
        // through label and str.
        label.setText(str);
    }
}
