/*
 * Shows a checkbox image that flips between selected and unselected drawables inside an enlarged
 * touch area. A tap toggles checked first and then passes the click to any listener the caller
 * set, so that listener already sees the new state. Without a caller listener, a default one
 * installed during measuring just toggles.
 */
package com.oh.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.oh.app.common.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CheckBoxLargeView extends AppCompatImageView {
    public boolean checked;
    public View.OnClickListener clickListener;

    public CheckBoxLargeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        setImageResource(R.drawable.svg_check_box_unselected);
    }

    public static final void onDefaultClick(CheckBoxLargeView checkBoxLargeView, View view) {
        Intrinsics.checkNotNullParameter(checkBoxLargeView, Strings.decode(""));
        checkBoxLargeView.setChecked(!checkBoxLargeView.checked);
    }

    public static final void onClickWithListener(CheckBoxLargeView checkBoxLargeView, View.OnClickListener onClickListener, View view) {
        Intrinsics.checkNotNullParameter(checkBoxLargeView, Strings.decode(""));
        checkBoxLargeView.setChecked(!checkBoxLargeView.checked);
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override // android.widget.ImageView, android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Adds 16dp to each measured dimension and sets 8dp padding on all sides, so the drawable
        // sits inside a larger tap area.
        setMeasuredDimension(getMeasuredWidth() + DimensionUtils.dp(16), getMeasuredHeight() + DimensionUtils.dp(16));
        setPadding(DimensionUtils.dp(8), DimensionUtils.dp(8), DimensionUtils.dp(8), DimensionUtils.dp(8));
        if (this.clickListener == null) {
            // Bypass the wrapping override so a plain tap toggles only once
            super.setOnClickListener(clicked -> onDefaultClick(this, clicked));
        }
    }

    /**
     * Only swaps the drawable and the field; no click listener is called, so programmatic changes
     * are silent.
     */
    public final void setChecked(boolean z) {
        this.checked = z;
        if (z) {
            setImageResource(R.drawable.svg_check_box_selected);
        } else {
            setImageResource(R.drawable.svg_check_box_unselected);
        }
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Storing the listener stops onMeasure from replacing this wrapper with the default
        // toggle.
        this.clickListener = onClickListener;
        super.setOnClickListener(clicked -> onClickWithListener(this, onClickListener, clicked));
    }
}
