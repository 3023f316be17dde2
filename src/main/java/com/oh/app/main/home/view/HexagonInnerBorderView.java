/*
 * Draws two copies of one source path, an outer one and one inset by 8.3dp, both filled with the
 * same radial gradient, with a rotating scan highlight in the band between them. onSizeChanged
 * scales both paths and rebuilds the gradient. onDraw paints the outer path, then the masked scan
 * layer while spinning is true, and finally the inner path on top. Static animator callbacks
 * change the gradient colors, the scan color and alpha, and rotationAngle, and the instance
 * wrappers forward to them.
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
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public final class HexagonInnerBorderView extends View {

    public final int noJunkColor0 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_0);
    public final int noJunkColor1 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_1);
    public final int noJunkColor2 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_no_junk_background_2);
    public final int hasJunkColor0 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_0);
    public final int hasJunkColor1 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_1);
    public final int hasJunkColor2 = DimensionUtils.getColor(R.color.main_inner_border_hexagon_has_junk_background_2);
    public final int scanStartColor = DimensionUtils.getColor(R.color.main_hexagon_scan_start_color);
    public final int[] noJunkColors = {noJunkColor0, noJunkColor1, noJunkColor2};
    public final int[] hasJunkColors = {hasJunkColor0, hasJunkColor1, hasJunkColor2};

    public float radius, centerX, centerY;
    public final float[] gradientStops = new float[]{0f, 1 / 3f, 1f};
    public final Paint borderPaint;
    public final Paint fillPaint;
    public final Paint maskPaint;
    public final Paint scanPaint;
    public final Path sourcePath;
    public final Path borderPath;
    public final Path innerPath;
    public final ValueAnimator rotationAnimator;
    public final Bitmap circleMask;

    public Shader gradient;
    public float rotationAngle;
    public boolean spinning;

    public HexagonInnerBorderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint.setStrokeWidth(1f);

        this.borderPaint = borderPaint;

        final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1f);

        this.fillPaint = fillPaint;

        final Paint scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        scanPaint.setColor(scanStartColor);
        scanPaint.setStrokeWidth(1f);

        this.scanPaint = scanPaint;

        final Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.maskPaint = maskPaint;

        sourcePath = new Path();
        borderPath = new Path();
        innerPath = new Path();
        // Decoded once, then drawn at its own pixel size and centered on the view, without
        // scaling.
        circleMask = BitmapFactory.decodeResource(getResources(), R.drawable.png_main_circle_mask);
        rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
        DimensionUtils.parsePath(Strings.decode(""), sourcePath);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        final RectF boundSource = new RectF();
        sourcePath.computeBounds(boundSource, true);

        final RectF boundBorder = new RectF(1, 1, w - 1f, h - 1f);
        final Matrix matrix = new Matrix();
        matrix.setRectToRect(boundSource, boundBorder, Matrix.ScaleToFit.CENTER);
        sourcePath.transform(matrix, borderPath);

        // Because of this inset, the visible border band left around the inner copy is about 8.3dp
        // wide on the limiting axis.
        final RectF boundRing = new RectF(DimensionUtils.dpToPx(8.3f), DimensionUtils.dpToPx(8.3f), w - DimensionUtils.dpToPx(8.3f), h - DimensionUtils.dpToPx(8.3f));
        // setRectToRect replaces the whole matrix, so reusing it carries nothing over from the
        // first mapping.
        matrix.setRectToRect(boundSource, boundRing, Matrix.ScaleToFit.CENTER);
        sourcePath.transform(matrix, innerPath);

        centerX = w / 2f;
        centerY = h / 10f;
        radius = w * 9 / 10f;
        // Every resize rebuilds the shader from hasJunkColors, which replaces any colors set
        // earlier by applyJunkState or animateJunkColor.
        gradient = new RadialGradient(centerX, centerY, radius, hasJunkColors, gradientStops, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        borderPaint.setShader(gradient);
        fillPaint.setShader(gradient);

        canvas.drawPath(borderPath, borderPaint);

        if (spinning) {
            // The layer is composited back through scanPaint, so the alpha set by animateScanAlpha
            // fades the whole scan when it is restored.
            final int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), scanPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawPath(borderPath, scanPaint);

            canvas.rotate(rotationAngle, getWidth() / 2f, getHeight() / 2f);
            // DST_IN keeps the border already drawn in the layer only where the mask has alpha,
            // scaled by that alpha; rotating the canvas first turns the visible part around the
            // view center.
            canvas.drawBitmap(circleMask, (getWidth() - circleMask.getWidth()) / 2f, (getHeight() - circleMask.getHeight()) / 2f, maskPaint);

            canvas.restoreToCount(saveCount);
        }

        // Drawn last so the inner shape covers the scan layer, leaving the scan visible only in
        // the band outside innerPath.
        canvas.drawPath(innerPath, fillPaint);
    }

    // Animator callback: blends every gradient color from the no-junk to the has-junk set and the scan color to white.
    public static final void animateJunkColor(final int[] colors, final ArgbEvaluator evaluator, final HexagonInnerBorderView view, final ValueAnimator animator) {
        colors[0] = (int) evaluator.evaluate(animator.getAnimatedFraction(), view.noJunkColor0, view.hasJunkColor0);
        colors[1] = (int) evaluator.evaluate(animator.getAnimatedFraction(), view.noJunkColor1, view.hasJunkColor1);
        colors[2] = (int) evaluator.evaluate(animator.getAnimatedFraction(), view.noJunkColor2, view.hasJunkColor2);
        // All three slots of the caller's array are overwritten. Nothing here invalidates, so the
        // new colors appear on the next redraw, such as one posted by animateRotation.
        view.gradient = new RadialGradient(view.centerX, view.centerY, view.radius, colors, view.gradientStops, Shader.TileMode.CLAMP);

        // setColor also sets alpha from the color, so each call replaces an alpha that
        // animateScanAlpha set earlier.
        view.scanPaint.setColor((int) evaluator.evaluate(animator.getAnimatedFraction(), view.scanStartColor, Color.WHITE));
    }

    public static final void animateScanAlpha(final HexagonInnerBorderView view, final ValueAnimator animator) {
        // Needs an animator whose values are Integer, such as one made with ValueAnimator.ofInt,
        // because a Float value fails the cast; Paint alpha runs from 0 to 255.
        view.scanPaint.setAlpha((Integer) animator.getAnimatedValue());
    }

    public static final void applyJunkState(final boolean hasJunk, final HexagonInnerBorderView view) {
        // Must run after onSizeChanged, because before it radius is 0 and RadialGradient rejects a
        // radius that is not positive.
        view.gradient = hasJunk ? new RadialGradient(view.centerX, view.centerY, view.radius, view.hasJunkColors, view.gradientStops, Shader.TileMode.CLAMP)
                : new RadialGradient(view.centerX, view.centerY, view.radius, view.noJunkColors, view.gradientStops, Shader.TileMode.CLAMP);
        view.invalidate();
    }

    // Rotates the scan mask counter-clockwise.
    public static final void animateRotation(final HexagonInnerBorderView view, final ValueAnimator animator) {
        // A fraction of 0.25 gives -90 degrees. Negative angles in Canvas.rotate turn
        // counter-clockwise, the opposite way from the outer background view's ring.
        view.rotationAngle = -360 * animator.getAnimatedFraction();
        view.postInvalidate();
    }

    // The names the home screen's Kotlin code calls these by.
    public static final void updateRotation(final HexagonInnerBorderView view, final ValueAnimator animator) {
        animateRotation(view, animator);
    }

    public static final void updateColors(final int[] colors, final ArgbEvaluator evaluator, final HexagonInnerBorderView view, final ValueAnimator animator) {
        animateJunkColor(colors, evaluator, view, animator);
    }

    public final void updateScanAlpha(final ValueAnimator animator) {
        animateScanAlpha(this, animator);
    }

    public final void updateBorderForState(final boolean hasJunk) {
        applyJunkState(hasJunk, this);
    }
}
