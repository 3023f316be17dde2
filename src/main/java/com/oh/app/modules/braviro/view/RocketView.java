/*
 * Draws a rocket that rises from the lower part of the view, with a flame bitmap below it and a
 * translucent trail shape reaching from the bottom edge up to its base. Animators feed values into
 * the shared fields through the static update handlers. offsetY shifts the whole drawing
 * vertically, progress moves the rocket up and narrows the trail, and the fire scale pair
 * stretches the flame. Each handler stores its value and calls postInvalidate, and onDraw reads
 * the fields on every frame to rebuild the trail path and place both bitmaps. A non-null
 * animatorSet is cancelled when the view leaves its window.
 */
package com.oh.app.modules.braviro.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import app.main.core.graphics.BitmapUtil;
import f.j.b.j.a.DimensionUtils;

import java.util.Objects;

public final class RocketView extends View {
    /**
     * Reused for the trail on every frame; onDraw resets it before building the shape again.
     */
    public final Path path;
    /**
     * Fills the trail shape with the semi-transparent white color resource.
     */
    public final Paint trailPaint;
    public final Paint rocketPaint;
    /**
     * Launch progress written by onProgressUpdate: 0 keeps the rocket at its rest height, and 1
     * moves its base up by the view height minus 130dp.
     */
    public float progress;
    /**
     * Vertical shift in pixels applied to everything drawn, set by the offset handlers.
     */
    public float offsetY;
    public Bitmap rocketBitmap;
    public Bitmap fireBitmap;
    /**
     * Set to 1 minus progress; onDraw uses it as the horizontal scale of the trail, so the trail
     * narrows to nothing as progress reaches 1.
     */
    public float pathAlpha;
    /**
     * The starting pair 0.767 and 0.966 equals what onFireScaleUpdate gives for an animated value
     * of 0, so the flame does not jump when that animator starts.
     */
    public float fireScaleX;
    public float fireScaleY;
    /**
     * Cancelled in onDetachedFromWindow when not null.
     */
    public AnimatorSet animatorSet;

    public RocketView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p1.setStyle(Paint.Style.FILL);
        p1.setColor(DimensionUtils.getColor(R.color.white_45_transparent));
        trailPaint = p1;

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setStyle(Paint.Style.FILL);
        p2.setColor(Color.WHITE);
        rocketPaint = p2;

        path = new Path();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.png_phone_boost_rocket);
        // A failed decode throws NullPointerException here, so the view cannot be built without
        // both bitmaps, and onDraw needs no null check.
        Objects.requireNonNull(bitmap);
        rocketBitmap = bitmap;
        Bitmap bitmap2 = BitmapUtil.decodeDrawable(context, R.drawable.svg_phone_boost_rocket_fire);
        Objects.requireNonNull(bitmap2);
        fireBitmap = bitmap2;
        pathAlpha = 1.0f;
        fireScaleX = 0.767f;
        fireScaleY = 0.966f;
    }

    /**
     * Stores the animator's current value as the vertical offset and requests a redraw. The
     * animator must produce Float values or the cast throws. postInvalidate also works when called
     * off the UI thread.
     */
    public static final void onOffsetUpdate(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.offsetY = (float) animatedValue;
        rocketView.postInvalidate();
    }

    /**
     * Same offset update as onOffsetUpdate: sets offsetY from the animated value and redraws.
     */
    public static final void onOffsetChange(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.offsetY = (float) animatedValue;
        rocketView.postInvalidate();
    }

    /**
     * Same offset update as onOffsetUpdate.
     */
    public static final void onOffsetTick(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.offsetY = (float) animatedValue;
        rocketView.postInvalidate();
    }

    /**
     * Same offset update as onOffsetUpdate.
     */
    public static final void onOffsetStep(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.offsetY = (float) animatedValue;
        rocketView.postInvalidate();
    }

    /**
     * Drives the launch: progress takes the animated value and pathAlpha takes its complement, so
     * a value of 0.25 gives progress 0.25 and a trail at 0.75 of its width.
     */
    public static final void onProgressUpdate(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.progress = (float) animatedValue;
        final float n = 1.0f;
        final Object animatedValue2 = valueAnimator.getAnimatedValue();
        rocketView.pathAlpha = n - (float) animatedValue2;
        rocketView.postInvalidate();
    }

    /**
     * Same offset update as onOffsetUpdate.
     */
    public static final void onOffsetRefresh(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.offsetY = (float) animatedValue;
        rocketView.postInvalidate();
    }

    /**
     * Maps the animated value v linearly onto the flame scale, X = 0.767 + 0.191v and Y = 0.966 -
     * 0.193v, so v = 1 gives a wider, shorter flame of 0.958 by 0.773.
     */
    public static final void onFireScaleUpdate(final RocketView rocketView, final ValueAnimator valueAnimator) {
        final Object animatedValue = valueAnimator.getAnimatedValue();
        rocketView.fireScaleX = (float) animatedValue * 0.191f + 0.767f;
        final Object animatedValue2 = valueAnimator.getAnimatedValue();
        rocketView.fireScaleY = 0.966f - (float) animatedValue2 * 0.193f;
        rocketView.postInvalidate();
    }

    // The rocket's animation steps as the boost screen names them
    public static void onEnterUpdate(RocketView view, ValueAnimator animator) {
        onOffsetUpdate(view, animator);
    }

    public static void onRiseUpdate(RocketView view, ValueAnimator animator) {
        onOffsetChange(view, animator);
    }

    public static void onDropUpdate(RocketView view, ValueAnimator animator) {
        onOffsetTick(view, animator);
    }

    public static void onSettleUpdate(RocketView view, ValueAnimator animator) {
        onOffsetStep(view, animator);
    }

    public static void onLiftUpdate(RocketView view, ValueAnimator animator) {
        onOffsetRefresh(view, animator);
    }

    public static void onLaunchUpdate(RocketView view, ValueAnimator animator) {
        // The launch step is the only one that changes progress and the trail width.
        onProgressUpdate(view, animator);
    }

    public static void onFlickerUpdate(RocketView view, ValueAnimator animator) {
        // The flicker step changes only the flame scale.
        onFireScaleUpdate(view, animator);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the animations so their handlers no longer set fields and invalidate this view
        // after it is off screen.
        super.onDetachedFromWindow();
        final AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Shifts all later drawing, rocket, flame and trail alike, by offsetY.
        canvas.translate(0.0f, this.offsetY);
        // y of the rocket's base, rising as progress goes from 0 to 1
        final float n = this.getHeight() - DimensionUtils.dpToPx(350) - (this.getHeight() - DimensionUtils.dpToPx(130)) * this.progress;
        final float n2 = (float)this.getHeight();
        final float n3 = this.getWidth() / 2.0f;
        // trail shape from the bottom edge up to the rocket's base
        this.path.reset();
        this.path.moveTo(0.0f, n2);
        // The left edge curves in from the bottom-left corner to 5dp left of centre at the base
        // height, so the shape tapers from full width at the bottom to 10dp under the rocket.
        this.path.cubicTo(n3 - DimensionUtils.dpToPx(10), this.getHeight() - DimensionUtils.dpToPx(30), n3 - DimensionUtils.dpToPx(5), n2 - DimensionUtils.dpToPx(250), n3 - DimensionUtils.dpToPx(5), n);
        // Short flat top across the 10dp under the rocket.
        this.path.lineTo(this.getWidth() / 2 + DimensionUtils.dpToPx(5), n);
        // Mirror of the left curve, ending at the bottom-right corner before close joins it back
        // along the bottom edge.
        this.path.cubicTo(n3 + DimensionUtils.dpToPx(5), n2 - DimensionUtils.dpToPx(250), n3 + DimensionUtils.dpToPx(10), n2 - DimensionUtils.dpToPx(30), (float)this.getWidth(), n2);
        this.path.close();
        // The rocket is centred horizontally, with its bottom edge on the base line.
        canvas.drawBitmap(this.rocketBitmap, n3 - this.rocketBitmap.getWidth() / 2, n - this.rocketBitmap.getHeight(), this.rocketPaint);
        canvas.save();
        // Scales the flame about its own top centre, 5dp above the base, so it stretches and
        // squeezes while staying attached under the rocket. The save and restore keep this scale
        // from affecting the trail.
        canvas.scale(this.fireScaleX, this.fireScaleY, n3, n - DimensionUtils.dpToPx(5));
        canvas.drawBitmap(this.fireBitmap, n3 - this.fireBitmap.getWidth() / 2, n - DimensionUtils.dpToPx(5), this.rocketPaint);
        canvas.restore();
        // Scaling about the vertical centre line changes only the trail's width. Because the trail
        // is drawn last, it covers the rocket and flame where they overlap.
        canvas.scale(this.pathAlpha, 1.0f, n3, 0.0f);
        canvas.drawPath(this.path, this.trailPaint);
    }
}
