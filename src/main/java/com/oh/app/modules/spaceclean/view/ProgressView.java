package com.oh.app.modules.spaceclean.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.main.core.graphics.BitmapUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A ProgressView is a view with a rounded bar to indicate a progress. When the progress is
 * negative, it shows a looping shimmer bitmap clipped to the shape of the bar instead.
 *
 */
public final class ProgressView extends View {

    public final Paint whitePaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final RectF backgroundRect = new RectF();
    public final RectF progressRect = new RectF();
    public Bitmap maskBitmap;
    public final Bitmap shimmerBitmap = BitmapUtil.getBitmap(getContext(), R.drawable.space_scan_progress_bg);
    public float cornerRadius;
    public float shimmerOffset;
    public int progress = -1;
    public ValueAnimator animator;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor(Strings.decode("")));

        animator = ValueAnimator.ofFloat(0F, shimmerBitmap.getWidth());
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            shimmerOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /**
     * Set the progress of the ProgressView.
     *
     * @param progress the progress to set. Values above 100 are shown as 100.
     *                 If progress is less than 0, it means it is in an uncertain state,
     *                 which shows the shimmer; the shimmer only moves when progress is -1.
     * @param animate whether to animate to the target progress
     * @param completeCallback the callback will be invoked when the animation done
     */
    public final void setProgress(int progress, boolean animate,
                                  Function0<Unit> completeCallback) {
        this.progress = progress > 100 ? 100 : progress < 0 ? -1 : progress;

        if (progress == -1) {
            animator.start();
        } else {
            animator.cancel();
        }

        if (animate) {
            if (progress >= 0) {
                ValueAnimator animator = ValueAnimator.ofFloat(
                        0F, getWidth() * progress / 100F);
                animator.addUpdateListener(animation -> {
                    progressRect.set(0F, 0F, (float)animation.getAnimatedValue(), getHeight());
                    invalidate();
                });
                animator.setDuration(500);
                animator.start();
                animator.addListener(new AnimationEndListener(completeCallback));
            }
        } else {
            progressRect.set(0F, 0F, getWidth() * progress / 100F, getHeight());
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (progress < 0) {
            // Shimmer case.
            int layerCount = canvas.saveLayer(0F, 0F, getWidth(), getHeight(),
                    whitePaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(shimmerBitmap, shimmerOffset, 0F, null);
            canvas.drawBitmap(shimmerBitmap, shimmerOffset - shimmerBitmap.getWidth(), 0F, null);

            whitePaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0F, 0F, whitePaint);
            whitePaint.setXfermode(null);
            canvas.restoreToCount(layerCount);
        } else {
            // Normal progress case.
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, progressPaint);
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, whitePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerRadius = h / 2F;

        backgroundRect.set(0F, 0F, w, h);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, whitePaint);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.resume();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.pause();
    }
}
