/*
 * Styles a text view as the green primary button: a 0.5dp stroke with FILL_AND_STROKE thickens
 * each glyph outline for slightly bolder text, anti-aliasing smooths the edges, and the background
 * is the same green drawable BottomButtonLayout uses when enabled.
 */
package com.oh.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oh.app.common.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CommonGreenButton extends AppCompatTextView {
    public CommonGreenButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        getPaint().setStrokeWidth(DimensionUtils.dpF(0.5f));
        getPaint().setAntiAlias(true);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        setBackgroundResource(R.drawable.primary_button_green);
    }
}
