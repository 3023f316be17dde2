/*
 * Paints a filled shape, scaled from one source path to fit the view, with a radial gradient whose
 * outer color shows whether junk was found. onSizeChanged scales the path and fixes the gradient's
 * center and radius, and onDraw fills the scaled path with whatever shader gradient holds. The
 * static helpers replace that shader either at once (applyJunkState) or frame by frame from an
 * animator (animateJunkColor). Both helpers read centerX, centerY and radius, so they rely on
 * onSizeChanged having run first.
 */
package com.oh.app.main.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public final class HexagonInnerBackgroundView extends View {

    public final int noJunkColor = DimensionUtils.getColor(R.color.main_inner_hexagon_no_junk_background);
    public final int hasJunkColor = DimensionUtils.getColor(R.color.main_inner_hexagon_has_junk_background);
    /**
     * The two color sets differ only at index 2, the color at the gradient's radius, which is also
     * the only slot animateJunkColor rewrites.
     */
    public final int[] noJunkColors = new int[]{DimensionUtils.getColor(R.color.white_92_transparent),
            DimensionUtils.getColor(R.color.white_95_transparent), noJunkColor};
    public final int[] hasJunkColors = new int[]{DimensionUtils.getColor(R.color.white_92_transparent),
            DimensionUtils.getColor(R.color.white_95_transparent), hasJunkColor};


    public float centerX, centerY, radius;
    /**
     * Color positions as fractions of radius: with radius 180 the first color sits at the center,
     * the second 60px out and the third at 180px, and CLAMP keeps the third color beyond that.
     */
    public final float[] gradientStops = new float[]{0f, 1 / 3f, 1f};
    public final Paint paint;
    public final Path sourcePath;
    public final Path scaledPath;

    public Shader gradient;

    public HexagonInnerBackgroundView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1f);

        this.paint = paint;

        sourcePath = new Path();
        scaledPath = new Path();
        // Every drawn path is a scaled copy of sourcePath, so it has to be parsed here, before the
        // first onSizeChanged reads its bounds.
        DimensionUtils.parsePath(Strings.decode(""), sourcePath);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {

        final RectF boundSource = new RectF();
        sourcePath.computeBounds(boundSource, true);

        // The 1px inset keeps the 1px FILL_AND_STROKE stroke, half of which falls outside the
        // path, inside the view.
        final RectF boundDest = new RectF(1, 1, w - 1f, h - 1f);

        final Matrix matrix = new Matrix();
        matrix.setRectToRect(boundSource, boundDest, Matrix.ScaleToFit.CENTER);
        sourcePath.transform(matrix, scaledPath);

        // For a 200x200 view this gives center (100, 20) and radius 180, so the gradient starts
        // near the top edge and spreads downward.
        centerX = w / 2f;
        centerY = h / 10f;
        radius = w * 9 / 10f;
        // Only the first size change builds a shader; later resizes keep the existing gradient
        // with its earlier center and radius.
        if (gradient == null) {
            gradient = new RadialGradient(centerX, centerY, radius, hasJunkColors, gradientStops, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        paint.setShader(gradient);

        canvas.drawPath(scaledPath, paint);
    }

    // Animator callback: blends the outer gradient color from the no-junk to the has-junk color.
    public static final void animateJunkColor(final int[] colors, final ArgbEvaluator evaluator, final HexagonInnerBackgroundView view, final ValueAnimator animator) {
        // Writes into the caller's array, so colors[0] and colors[1] stay as the caller set them;
        // a fraction of 0.5 puts each ARGB channel halfway between the two colors.
        colors[2] = (int) evaluator.evaluate(animator.getAnimatedFraction(), view.noJunkColor, view.hasJunkColor);
        view.gradient = new RadialGradient(view.centerX, view.centerY, view.radius, colors, view.gradientStops, Shader.TileMode.CLAMP);
        view.postInvalidate();
    }

    public static final void applyJunkState(final boolean hasJunk, final HexagonInnerBackgroundView view) {
        // Must run after onSizeChanged, because before it radius is 0 and RadialGradient rejects a
        // radius that is not positive; invalidate also requires the UI thread.
        view.gradient = hasJunk ? new RadialGradient(view.centerX, view.centerY, view.radius, view.hasJunkColors, view.gradientStops, Shader.TileMode.CLAMP)
                : new RadialGradient(view.centerX, view.centerY, view.radius, view.noJunkColors, view.gradientStops, Shader.TileMode.CLAMP);
        view.invalidate();
    }

    // The names the home screen's Kotlin code calls these by.
    public static final void updateColors(final int[] colors, final ArgbEvaluator evaluator, final HexagonInnerBackgroundView view, final ValueAnimator animator) {
        animateJunkColor(colors, evaluator, view, animator);
    }

    public final void updateBackgroundForState(final boolean hasJunk) {
        applyJunkState(hasJunk, this);
    }
}
