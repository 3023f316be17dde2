/*
 * Draws a circular spinner: a faint full-circle track with a brighter arc on top, whose start
 * angle and sweep come from two repeating animators. onSizeChanged sets the arc bounds, cancels
 * any earlier animator set and starts a new one. Update listeners write the animated floats into
 * startAngle and sweepAngle, and only the start-angle update calls postInvalidate, so each shared
 * frame ends in one redraw. Attaching restarts an existing set and detaching cancels it.
 */
package com.oh.app.main.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateProgressBar extends View {
   /**
    * Canvas degrees, where 0 is three o'clock and values grow clockwise; the animator moves it
    * from -90 (twelve o'clock) through one full turn.
    */
   public float startAngle;
   /**
    * Arc length in degrees, animated between 0 and 180.
    */
   public float sweepAngle;
   public final Paint trackPaint;

   public final Paint progressPaint;
   /**
    * Stays empty until the first onSizeChanged, so nothing visible is drawn before a size is
    * known.
    */
   public final RectF arcBounds;
   /**
    * Null until the first size change, which is why attach and detach both check it.
    */
   public AnimatorSet animatorSet;

   public UpdateProgressBar(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      MenuHelper.checkParameters("", context, "", context);
      Paint trackPaint = MenuHelper.createPaint(1);
      trackPaint.setColor(this.getResources().getColor(R.color.primary_green_16_transparent));
      trackPaint.setStyle(Paint.Style.STROKE);
      trackPaint.setStrokeWidth(DimensionUtils.dpToPx(1.0F));
      this.trackPaint = trackPaint;
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the thin stroke's edges.
      Paint progressPaint = new Paint(1);
      progressPaint.setColor(this.getResources().getColor(R.color.primary_green));
      progressPaint.setStyle(Paint.Style.STROKE);
      progressPaint.setStrokeWidth(DimensionUtils.dpToPx(1.0F));
      this.progressPaint = progressPaint;
      this.arcBounds = new RectF();
   }

   /**
    * Stores the sweep without invalidating; the redraw comes from updateStartAngle, whose animator
    * runs over the same duration in the same set.
    */
   public static final void updateSweepAngle(UpdateProgressBar bar, ValueAnimator animator) {
      Intrinsics.checkNotNullParameter(bar, Strings.get(""));
      Object animatedValue = animator.getAnimatedValue();
      if (animatedValue == null) {
         throw new NullPointerException(Strings.get(""));
      } else {
         bar.sweepAngle = (Float)animatedValue;
      }
   }

   public static final void updateStartAngle(UpdateProgressBar bar, ValueAnimator animator) {
      Intrinsics.checkNotNullParameter(bar, Strings.get(""));
      Object animatedValue = animator.getAnimatedValue();
      if (animatedValue == null) {
         throw new NullPointerException(Strings.get(""));
      } else {
         bar.startAngle = (Float)animatedValue;
         bar.postInvalidate();
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, Strings.get(""));
      super.onDraw(canvas);
      // The full 360-degree track is drawn first so the progress arc paints over it.
      canvas.drawArc(this.arcBounds, 0.0F, 360.0F, false, this.trackPaint);
      canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, false, this.progressPaint);
   }

   // The sweep grows and shrinks while the start angle spins a full turn, both repeating while the view is in a window.
   @Override
   public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
      if (this.animatorSet != null) {
         // Cancelling first keeps a resize from leaving two sets writing the same angles.
         this.animatorSet.cancel();
      }
      // With a 1dp value of 2px, a 100x100 view gets bounds (1, 1, 98, 98), which keeps the stroke
      // inside the view.
      this.arcBounds.set(1.0F, 1.0F, (float)this.getWidth() - (float)DimensionUtils.dpToPxInt(1), (float)this.getHeight() - (float)DimensionUtils.dpToPxInt(1));
      // Going 0 to 180 and back to 0 over 1000 ms puts the longest arc at the 500 ms mark.
      ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0.0F, 180.0F, 0.0F);
      sweepAnimator.setDuration(1000L);
      // -1 is ValueAnimator.INFINITE, so both animators loop until the set is cancelled.
      sweepAnimator.setRepeatCount(-1);
      sweepAnimator.addUpdateListener((animation) -> {
         updateSweepAngle(this, animation);
      });
      ValueAnimator startAnimator = ValueAnimator.ofFloat(-90.0F, 270.0F);
      startAnimator.setDuration(1000L);
      startAnimator.setRepeatCount(-1);
      startAnimator.addUpdateListener((animation) -> {
         updateStartAngle(this, animation);
      });
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(sweepAnimator, startAnimator);
      animatorSet.start();
      this.animatorSet = animatorSet;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (this.animatorSet != null) {
         // Starting again after a cancel replays the set from the beginning.
         this.animatorSet.start();
      }
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (this.animatorSet != null) {
         this.animatorSet.cancel();
      }
   }
}
