/*
 * Keeps a top-to-bottom GradientDrawable as its background, starting with the no-junk colors. A
 * static animator callback blends each gradient stop toward the has-junk colors according to the
 * animation fraction and pushes the result into the drawable.
 */
package com.oh.app.main.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;

/** The home header's background: a top-to-bottom gradient, green while there is no junk and red when there is. */
public final class JunkGradientView extends View {
    public final int noGarbageColorDark = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
    public final int noGarbageColorLight = DimensionUtils.getColor(R.color.main_no_garbage_color_light);
    public final int hasGarbageColorDark = DimensionUtils.getColor(R.color.main_has_garbage_color_dark);
    public final int hasGarbageColorLight = DimensionUtils.getColor(R.color.main_has_garbage_color_light);
    /**
     * Stop 0 is the top (dark) color and stop 1 the bottom (light) one, matching TOP_BOTTOM
     * orientation.
     */
    public final int[] noJunkColors = {noGarbageColorDark, noGarbageColorLight};
    public final int[] hasJunkColors = {hasGarbageColorDark, hasGarbageColorLight};
    public final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, noJunkColors);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public JunkGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(gradientDrawable);
    }

    // Animator callback: blends the colors from the no-junk to the has-junk gradient, using colors as the working array.
    public static final void updateGradientColors(int[] colors, JunkGradientView view, ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // The loop stops at the shorter of colors and hasJunkColors, so a shorter working array
        // leaves the extra stops unblended.
        for (int i = 0; i < colors.length && i < view.hasJunkColors.length; i++) {
            // For example, at fraction 0.5 each stop is the channel-wise midpoint of the no-junk
            // and has-junk color.
            colors[i] = (int) view.argbEvaluator.evaluate(fraction, view.noJunkColors[i], view.hasJunkColors[i]);
        }
        view.gradientDrawable.setColors(colors);
        // The drawable is set as background again after setColors so the view redraws with the new
        // stops.
        view.setBackground(view.gradientDrawable);
    }
}
