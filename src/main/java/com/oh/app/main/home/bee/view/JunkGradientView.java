/*
 * Fills its whole area with a vertical gradient that is solid for the top 90% and fades to
 * transparent at the bottom, in either a no-garbage or a has-garbage colour. The gradient field
 * and the paint's shader are the shared state: onSizeChanged creates the first gradient in the
 * no-garbage colour, applyGradient swaps to either full colour at once, and onColorUpdate blends
 * between the two by an animator's fraction. Each update replaces the gradient, sets it on the
 * paint and invalidates, and onDraw only fills a rectangle with that paint.
 */
package com.oh.app.main.home.bee.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class JunkGradientView extends View {
    public final ArgbEvaluator argbEvaluator;
    public final float[] gradientPositions;
    public final int hasGarbageColor;
    public final int[] hasGarbageColors;
    public LinearGradient gradient;
    public final Paint paint;
    public final int noGarbageColor;
    public final int[] noGarbageColors;

    public JunkGradientView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        this.noGarbageColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
        this.hasGarbageColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark);
        int noColor = this.noGarbageColor;
        // Stops pair with gradientPositions: the colour at 0 and 0.9 of the height, then 0 (fully
        // transparent) at 1.0, so only the last tenth fades.
        this.noGarbageColors = new int[]{noColor, noColor, 0};
        int hasColor = this.hasGarbageColor;
        this.hasGarbageColors = new int[]{hasColor, hasColor, 0};
        this.gradientPositions = new float[]{0.0f, 0.9f, 1.0f};
        this.argbEvaluator = new ArgbEvaluator();
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        this.paint = fillPaint;
    }

    public static final void onColorUpdate(JunkGradientView junkGradientView, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(junkGradientView, Strings.decode(""));
        // Fraction 0 gives the no-garbage colour and 1 the has-garbage colour; the blend is then
        // used for both solid stops.
        Object evaluated = junkGradientView.argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(junkGradientView.noGarbageColor), Integer.valueOf(junkGradientView.hasGarbageColor));
        if (evaluated != null) {
            int intValue = ((Integer) evaluated).intValue();
            // The gradient spans the height at the time of this update; later size changes keep
            // it, since onSizeChanged only builds one when none exists.
            junkGradientView.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) junkGradientView.getHeight(), new int[]{intValue, intValue, 0}, junkGradientView.gradientPositions, Shader.TileMode.CLAMP);
            junkGradientView.paint.setShader(junkGradientView.gradient);
            junkGradientView.invalidate();
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    public static final void applyGradient(boolean hasGarbage, JunkGradientView junkGradientView) {
        LinearGradient linearGradient;
        Intrinsics.checkNotNullParameter(junkGradientView, Strings.decode(""));
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), hasGarbage);
        // No blending here: the state picks one of the prebuilt colour arrays outright.
        if (hasGarbage) {
            LinearGradient hasGarbageGradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) junkGradientView.getHeight(), junkGradientView.hasGarbageColors, junkGradientView.gradientPositions, Shader.TileMode.CLAMP);
            linearGradient = hasGarbageGradient;
        } else {
            LinearGradient noGarbageGradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) junkGradientView.getHeight(), junkGradientView.noGarbageColors, junkGradientView.gradientPositions, Shader.TileMode.CLAMP);
            linearGradient = noGarbageGradient;
        }
        junkGradientView.gradient = linearGradient;
        junkGradientView.paint.setShader(junkGradientView.gradient);
        junkGradientView.invalidate();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a null canvas nothing is drawn; otherwise the shader set on the paint colours the
        // rectangle.
        if (canvas != null) {
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change creates a gradient, in the no-garbage colours over height h;
        // after that the current gradient is reapplied as it is.
        if (this.gradient == null) {
            this.gradient = new LinearGradient(0.0f, 0.0f, 0.0f, (float) h, this.noGarbageColors, this.gradientPositions, Shader.TileMode.CLAMP);
        }
        this.paint.setShader(this.gradient);
    }

    // Names the bee home screen's Kotlin code calls these by.
    public static final void updateGradient(JunkGradientView junkGradientView, ValueAnimator valueAnimator) {
        onColorUpdate(junkGradientView, valueAnimator);
    }

    public final void updateGradientForState(boolean hasGarbage) {
        applyGradient(hasGarbage, this);
    }
}
