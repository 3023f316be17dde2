/*
 * Draws a white ripple outward from a circle fitted inside the view, in one of two modes chosen by
 * flags that onDraw checks in order, the main flag first. With mainRippleShouldRun,
 * rippleAnimator, built in the constructor to repeat every second, grows one filled circle while
 * fading it; with twoRippleShouldRun, the animator from getTwoRippleAnimator grows two staggered
 * stroked rings. Update callbacks only write the scale fields and paint alphas and post an
 * invalidate, and onDraw reads them back. onSizeChanged builds scaledPath, the base circle that
 * every mode draws scaled and then erases along its unscaled outline.
 */
package com.oh.app.main.home.bee.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import animation.RippleRepeatListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RippleView extends View {
    public final ValueAnimator rippleAnimator;
    public boolean mainRippleShouldRun;
    public boolean twoRippleShouldRun;
    public final Paint fillPaint;
    public final Paint clearPaint;
    public final Paint ringPaint;
    public final Paint secondRingPaint;
    public final Path circlePath;
    public final Path scaledPath;
    public Function0<Unit> callback;
    public float rippleScale;
    public float ringScale;
    public float secondRingScale;

    public RippleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        MenuHelper.checkArguments("", context, "", context);
        Paint firstPaint = MenuHelper.newPaint(1);
        firstPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // White, but with alpha 0, so nothing shows until an update callback sets the alpha.
        firstPaint.setColor(-1);
        firstPaint.setAlpha(0);
        firstPaint.setStrokeWidth(2.0f);
        this.fillPaint = firstPaint;
        Paint ring = new Paint(1);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(-1);
        ring.setAlpha(0);
        ring.setStrokeWidth(2.0f);
        this.ringPaint = ring;
        Paint secondRing = new Paint(1);
        secondRing.setStyle(Paint.Style.STROKE);
        secondRing.setColor(-1);
        secondRing.setAlpha(0);
        secondRing.setStrokeWidth(1.0f);
        this.secondRingPaint = secondRing;
        Paint clear = new Paint(1);
        clear.setStyle(Paint.Style.STROKE);
        clear.setColor(-65536);
        clear.setStrokeWidth(1.0f);
        // DST_OUT erases the layer beneath wherever this paint draws, by the paint's alpha, so its
        // hue never shows; with STROKE at width 1 it erases only a thin outline.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.clearPaint = clear;
        this.circlePath = new Path();
        this.scaledPath = new Path();
        // Start values until the first update; the update formulas themselves start at 1.0.
        this.rippleScale = 0.78f;
        this.ringScale = 0.78f;
        this.secondRingScale = 0.78f;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        // -1 is ValueAnimator.INFINITE, so the animator repeats until cancelled.
        animator.setRepeatCount(-1);
        animator.addUpdateListener(animation -> onRippleUpdate(this, animation));
        Intrinsics.checkNotNullExpressionValue(animator, "");
        animator.addListener(new RippleRepeatListener(this, animator));
        this.rippleAnimator = animator;
    }

    /**
     * First ring, for fractions below 0.71: scale 1 + 0.987f and alpha (1 − 1.41f)·255, so at f =
     * 0.5 scale is about 1.49 and alpha 75; since 1/1.41 is about 0.709, alpha reaches 0 as the
     * branch ends, and afterwards alpha stays 0 while ringScale keeps its last value. Second ring,
     * from f = 0.09: scale 1 + 0.7(f − 0.09) with alpha clamped at 0, so at f = 0.5 scale is about
     * 1.29 and alpha 107, and it is invisible from about f = 0.80.
     */
    public static final void onTwoRippleUpdate(RippleView rippleView, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(rippleView, Strings.decode(""));
        if (valueAnimator.getAnimatedFraction() < 0.71f) {
            rippleView.ringScale = (valueAnimator.getAnimatedFraction() * 0.7f * 1.41f) + 1.0f;
            rippleView.ringPaint.setAlpha((int) ((1.0f - (valueAnimator.getAnimatedFraction() * 1.41f)) * 255.0f));
        } else {
            rippleView.ringPaint.setAlpha(0);
        }
        float animatedFraction = valueAnimator.getAnimatedFraction();
        if (0.09f <= animatedFraction && animatedFraction <= 1.0f) {
            rippleView.secondRingScale = ((valueAnimator.getAnimatedFraction() - 0.09f) * 0.7f) + 1.0f;
            rippleView.secondRingPaint.setAlpha(Math.max(0, (int) ((1.0f - ((valueAnimator.getAnimatedFraction() - 0.09f) * 1.41f)) * 255.0f)));
        } else {
            rippleView.secondRingPaint.setAlpha(0);
        }
        rippleView.postInvalidate();
    }

    /**
     * Scale runs from 1.0 to 1.58 and alpha from 255 to 0 as the accelerated fraction goes from 0
     * to 1; at fraction 0.5, scale is 1.29 and alpha 127.
     */
    public static final void onRippleUpdate(RippleView rippleView, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(rippleView, Strings.decode(""));
        rippleView.rippleScale = (valueAnimator.getAnimatedFraction() * 0.58f) + 1.0f;
        rippleView.fillPaint.setAlpha((int) ((1.0f - valueAnimator.getAnimatedFraction()) * 255.0f));
        rippleView.postInvalidate();
    }

    public final ValueAnimator getTwoRippleAnimator() {
        // The flag is set when the animator is built, not when it starts, and the caller must
        // start the returned animator; the 290 ms delay plus 1710 ms duration total 2000 ms.
        this.twoRippleShouldRun = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(290);
        animator.setDuration(1710);
        animator.addUpdateListener(animation -> onTwoRippleUpdate(this, animation));
        Intrinsics.checkNotNullExpressionValue(animator, Strings.decode(""));
        return animator;
    }

    public void onDraw(Canvas canvas) {
        int saveCount;
        Paint paint;
        Path path;
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        if (this.mainRippleShouldRun) {
            // Each layer is composited back with the paint passed to saveLayer, so that paint's
            // alpha also fades the whole layer on restore.
            saveCount = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.fillPaint, 31);
            canvas.save();
            float scale = this.rippleScale;
            canvas.scale(scale, scale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
            path = this.scaledPath;
            paint = this.fillPaint;
        } else if (this.twoRippleShouldRun) {
            // First ring: draw the scaled ring, then cut out the unscaled path.
            int ringSaveCount = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.ringPaint, 31);
            canvas.save();
            float firstScale = this.ringScale;
            canvas.scale(firstScale, firstScale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
            canvas.drawPath(this.scaledPath, this.ringPaint);
            canvas.restore();
            canvas.drawPath(this.scaledPath, this.clearPaint);
            // The first ring's layer closes before the second's opens, so each ring is faded and
            // erased within its own layer.
            canvas.restoreToCount(ringSaveCount);
            saveCount = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.secondRingPaint, 31);
            canvas.save();
            float secondScale = this.secondRingScale;
            canvas.scale(secondScale, secondScale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
            path = this.scaledPath;
            paint = this.secondRingPaint;
        } else {
            // Neither flag set: nothing is drawn.
            return;
        }
        // Shared tail for both modes: draw the scaled path, drop the scale, erase the unscaled
        // outline, then close the layer.
        canvas.drawPath(path, paint);
        canvas.restore();
        canvas.drawPath(this.scaledPath, this.clearPaint);
        canvas.restoreToCount(saveCount);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fit a small centred circle into the view bounds inset by 47.45 on each side.
        this.circlePath.addCircle(((float) w) / 2.0f, ((float) h) / 2.0f, 10.0f, Path.Direction.CW);
        // The bounds come from the path, so radius 10 only fixes the shape; CENTER keeps the
        // aspect ratio, so the diameter is the smaller of the inset width and height, e.g. a
        // 300×200 px view where dpToPx(47.45f) returns 47.45 gives a circle of about 105 px
        // centred in the view.
        RectF bounds = new RectF();
        this.circlePath.computeBounds(bounds, true);
        RectF target = new RectF(DimensionUtils.dpToPx(47.45f), DimensionUtils.dpToPx(47.45f), ((float) w) - DimensionUtils.dpToPx(47.45f), ((float) h) - DimensionUtils.dpToPx(47.45f));
        Matrix matrix = new Matrix();
        matrix.setRectToRect(bounds, target, Matrix.ScaleToFit.CENTER);
        this.circlePath.transform(matrix, this.scaledPath);
    }

    public final void setIsTowRippleShouldRun(boolean shouldRun) {
        this.twoRippleShouldRun = shouldRun;
    }

    // The property name the bee scan view uses for the two-ring ripple switch.
    public final boolean isTowRippleShouldRun() {
        return this.twoRippleShouldRun;
    }

    /**
     * Same effect as setIsTowRippleShouldRun.
     */
    public final void setTowRippleShouldRun(boolean shouldRun) {
        this.twoRippleShouldRun = shouldRun;
    }
}
