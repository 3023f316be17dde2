/*
 * Fills a shape scaled from one source path and, while spinning is true, overlays a stroked ring
 * inset by 10.43dp, of which only the part under a rotating mask bitmap shows. onSizeChanged
 * scales the fill and ring paths, and onDraw draws them. Static animator callbacks set the fill
 * and ring colors, the ring's alpha and rotationAngle, and only the rotation callback requests a
 * redraw. The fill is a plain color on fillPaint, with no shader.
 */
package com.oh.app.main.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public final class HexagonOuterBackgroundView extends View {

    public final int largeHasJunkColor = DimensionUtils.getColor(R.color.main_outer_large_hexagon_has_junk_background);
    public final int largeNoJunkColor = DimensionUtils.getColor(R.color.main_outer_large_hexagon_no_junk_background);
    public final int scanStartColor = DimensionUtils.getColor(R.color.main_hexagon_scan_start_color);

    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint maskPaint;
    public final Path sourcePath;
    public final Path ringPath;
    public final Path fillPath;
    public final ValueAnimator rotationAnimator;
    public final Bitmap circleMask;

    public float rotationAngle;
    public boolean spinning;

    public HexagonOuterBackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The fill starts at the no-junk color, and animateJunkColor blends it toward the has-junk
        // color.
        fillPaint.setColor(largeNoJunkColor);
        fillPaint.setStrokeWidth(1f);

        this.fillPaint = fillPaint;

        final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(scanStartColor);
        // The stroke is centered on ringPath, so 2.075dp lies on each side. With the 10.43dp
        // inset, its outer edge stays about 8.36dp inside the view on the limiting axis.
        strokePaint.setStrokeWidth(DimensionUtils.dpToPx(4.15f));

        this.strokePaint = strokePaint;

        final Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.maskPaint = maskPaint;

        sourcePath = new Path();
        fillPath = new Path();
        ringPath = new Path();
        circleMask = BitmapFactory.decodeResource(getResources(), R.drawable.png_main_circle_mask);
        rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
        DimensionUtils.parsePath(Strings.decode(""), sourcePath);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        final RectF boundSource = new RectF();
        sourcePath.computeBounds(boundSource, true);

        final RectF boundFill = new RectF(1, 1, w - 1f, h - 1f);
        final RectF boundRing = new RectF(DimensionUtils.dpToPx(10.43f), DimensionUtils.dpToPx(10.43f), w - DimensionUtils.dpToPx(10.43f), h - DimensionUtils.dpToPx(10.43f));

        final Matrix matrix = new Matrix();
        matrix.setRectToRect(boundSource, boundFill, Matrix.ScaleToFit.CENTER);
        // The fill copy uses a 1px inset so its 1px FILL_AND_STROKE edge stays inside the view.
        sourcePath.transform(matrix, fillPath);

        matrix.setRectToRect(boundSource, boundRing, Matrix.ScaleToFit.CENTER);
        // The same matrix is reset by setRectToRect, so this mapping does not depend on the
        // previous one.
        sourcePath.transform(matrix, ringPath);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        canvas.drawPath(fillPath, fillPaint);

        if (spinning) {
            // The layer is composited back through strokePaint, so the alpha from animateScanAlpha
            // fades the whole masked ring at restore.
            final int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), strokePaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(ringPath, strokePaint);
            canvas.rotate(rotationAngle, getWidth() / 2f, getHeight() / 2f);
            // DST_IN keeps the ring already drawn in the layer only where the rotated mask has
            // alpha, so the visible arc turns with rotationAngle around the view center.
            canvas.drawBitmap(circleMask, (getWidth() - circleMask.getWidth()) / 2f, (getHeight() - circleMask.getHeight()) / 2f, maskPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    // Animator callback: blends the fill from the no-junk to the has-junk color and the ring color to white.
    public static final void animateJunkColor(final HexagonOuterBackgroundView view, final ArgbEvaluator evaluator, final ValueAnimator animator) {
        view.fillPaint.setColor((int) evaluator.evaluate(animator.getAnimatedFraction(), view.largeNoJunkColor, view.largeHasJunkColor));
        // setColor resets alpha from the color, which overwrites any alpha animateScanAlpha set
        // before; neither color change triggers a redraw here.
        view.strokePaint.setColor((int) evaluator.evaluate(animator.getAnimatedFraction(), view.scanStartColor, Color.WHITE));
    }

    public static final void animateScanAlpha(final HexagonOuterBackgroundView view, final ValueAnimator animator) {
        // The cast needs an animator producing Integer values, because a Float value fails it.
        view.strokePaint.setAlpha((Integer) animator.getAnimatedValue());
    }

    public static final void animateRotation(final HexagonOuterBackgroundView view, final ValueAnimator animator) {
        // A fraction of 0.5 gives 180 degrees, turning clockwise, which is the opposite way from
        // the inner border's scan.
        view.rotationAngle = 360 * animator.getAnimatedFraction();
        view.postInvalidate();
    }

    // The names the home screen's Kotlin code calls these by.
    public static final void updateRotation(final HexagonOuterBackgroundView view, final ValueAnimator animator) {
        animateRotation(view, animator);
    }

    public static final void updateColors(final HexagonOuterBackgroundView view, final ArgbEvaluator evaluator, final ValueAnimator animator) {
        animateJunkColor(view, evaluator, animator);
    }

    public final void update(final ValueAnimator animator) {
        animateScanAlpha(this, animator);
    }

    /**
     * Returns the live fill paint, so changes made through it show on the next redraw until
     * animateJunkColor sets the color again.
     */
    public final Paint getPaint() {
        return fillPaint;
    }
}
