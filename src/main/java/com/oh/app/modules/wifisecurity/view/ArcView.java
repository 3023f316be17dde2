/*
 * Draws a filled pie wedge whose sweep angle animates toward a requested value. animateAngle
 * builds a linear ValueAnimator that runs from the last completed angle to the target. On each
 * frame updateAngle stores the value in angle, redraws, and passes the value to the optional
 * progress listener; onDraw then paints the wedge from a fixed 134-degree start. The animating
 * flag and lastAngle are shared between the animator listeners and later calls, so a non-forced
 * call made while an animation is running is dropped.
 */
package com.oh.app.modules.wifisecurity.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.RequiresApi;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ArcView extends View {

    public final Paint arcPaint;
    public AtomicBoolean animating;
    public Function1<? super Float, Unit> angleProgressListener;
    /**
     * Used as a divisor: the duration in ms is the degree change divided by this value, so going
     * from 0 to 90 degrees at 0.3 takes 300 ms.
     */
    public float msPerDegree;
    public float angle;
    /**
     * Target of the last animation that reached its end. New animations start here, not at the
     * currently drawn angle, so a forced call made mid-run first jumps the wedge back to this
     * value.
     */
    public float lastAngle;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.arcPaint = MenuHelper.newPaint(1);
        this.arcPaint.setColor(DimensionUtils.getColor(R.color.primary_green));
        this.animating = new AtomicBoolean(false);
        this.msPerDegree = 0.3f;
    }

    public final void animateAngle(float angle, boolean force) {
        if (!force && this.animating.get()) {
            return;
        }
        // Skipped when the target equals the last completed angle, which also avoids building a
        // zero-duration animator.
        if (angle == this.lastAngle) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(this.lastAngle, angle);
        animator.setDuration((long) (Math.abs(angle - this.lastAngle) / this.msPerDegree));
        animator.setInterpolator(new LinearInterpolator());
        Intrinsics.checkNotNullExpressionValue(animator, Strings.decode(""));
        // Marks the view busy once the animator starts; the second listener's end callback clears
        // the flag again.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                animating.set(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator2) {
                Intrinsics.checkNotNullParameter(animator2, Strings.decode(""));
                // Only a run that ends updates lastAngle and clears the busy flag; the captured
                // angle is the target passed to this call.
                lastAngle = angle;
                animating.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
            }
        });
        animator.addUpdateListener(valueAnimator -> updateAngle(this, valueAnimator));
        animator.start();
    }

    /**
     * Runs for every animation frame: it copies the animated float into angle, schedules a redraw
     * with invalidate, then reports the same value to the listener if one is set; a null animated
     * value throws instead.
     */
    public static final void updateAngle(ArcView viewVar, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(viewVar, Strings.decode(""));
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
            viewVar.angle = ((Float) animatedValue).floatValue();
            viewVar.invalidate();
            Function1<? super Float, Unit> listener = viewVar.angleProgressListener;
            if (listener != null) {
                listener.invoke(viewVar.angle);
                return;
            }
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    /**
     * The API 21 requirement matches the drawArc overload that takes float bounds. The oval is the
     * whole view, so a non-square view gives an elliptical wedge. useCenter closes the sweep to
     * the centre, and angles run clockwise from 3 o'clock, so 134 starts the wedge at lower left.
     */
    @RequiresApi(21)
    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        canvas.drawArc(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), 134.0f, this.angle, true, this.arcPaint);
    }

    /**
     * Replaces any previous listener; the new one receives each frame's angle in degrees.
     */
    public final void setAngleProgressListener(Function1<? super Float, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, Strings.decode(""));
        this.angleProgressListener = listener;
    }
}
