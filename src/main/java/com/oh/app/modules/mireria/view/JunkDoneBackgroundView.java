/*
 * Sets a fixed diagonal gradient in the no-garbage colours as the view's background. The
 * constructor builds it from the dark and light colour resources.
 */
package com.oh.app.modules.mireria.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;

import java.util.LinkedHashMap;

public final class JunkDoneBackgroundView extends View {

    public final GradientDrawable background;
    public final int darkColor;
    public final int lightColor;

    public JunkDoneBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        // unused view cache
        new LinkedHashMap<>();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        this.background = gradientDrawable;
        this.lightColor = DimensionUtils.getColor(R.color.main_no_garbage_color_light);
        this.darkColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
        // With TR_BL orientation the first colour sits at the top-right corner, so the gradient
        // runs from dark at the top-right to light at the bottom-left.
        this.background.setColors(new int[]{this.darkColor, this.lightColor});
        setBackground(this.background);
    }
}
