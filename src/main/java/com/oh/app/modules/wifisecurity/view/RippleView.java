/*
 * Draws a hexagonal ripple: a thin rounded-hexagon band that grows around the view centre while
 * fading in and then out. onSizeChanged builds the base outline scaled to the view and computes
 * the inset factor. On each animator frame updateRipple computes the alpha and scale and rebuilds
 * the band path, and onDraw fills that band with white at the current alpha. The band stays empty
 * until onSizeChanged has built the base outline.
 */
package com.oh.app.modules.wifisecurity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;
import app.core.ui.screen.ScreenUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class RippleView extends View {

    /**
     * Peak alpha of the band, 40 percent of 255.
     */
    public final int maxAlpha = 102;
    public final float minScale = 0.7714286f;
    public final float maxScale = 2.0357141f;
    public final Path basePath = new Path();
    public final Paint ripplePaint;
    public final Path scaledPath;
    public final Matrix matrix;
    public final Path rippleFillPath;
    public ValueAnimator animator;
    public int alpha;
    /**
     * Scale step between the outer and inner outlines. onSizeChanged recomputes it so the band is
     * about 1.7 dp wide measured at the view's half width.
     */
    public float insetScale = 0.01f;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new LinkedHashMap();
        this.ripplePaint = new Paint();
        this.scaledPath = new Path();
        this.matrix = new Matrix();
        this.rippleFillPath = new Path();
        this.ripplePaint.setAntiAlias(true);
        this.ripplePaint.setColor(-1);
        this.ripplePaint.setAlpha(0);
        this.ripplePaint.setStyle(Paint.Style.FILL);
        // Ticks from 0 to 5900 over 1520 ms; the tick value drives the alpha, while the animated
        // fraction drives the scale.
        ValueAnimator ofInt = ValueAnimator.ofInt(0, 5900);
        Intrinsics.checkNotNullExpressionValue(ofInt, Strings.decode(""));
        this.animator = ofInt;
        this.animator.setDuration(1520);
        MenuHelper.prepareAnimator(this.animator);
        this.animator.addUpdateListener(valueAnimator -> updateRipple(this, valueAnimator));
    }

    public static final void updateRipple(RippleView viewVar, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(viewVar, Strings.decode(""));
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
            int intValue = ((Integer) animatedValue).intValue();
            // Fade in up to 2400, then fade out over the remaining 3500
            if (intValue <= 2400) {
                // A tick of 1200 gives 0.5 * 102 = 51.
                viewVar.alpha = (int) ((((float) intValue) / 2400.0f) * ((float) viewVar.maxAlpha));
            } else {
                // A tick of 4150 gives (1 - 1750 / 3500) * 102 = 51, and 5900 ends at 0.
                viewVar.alpha = (int) ((1.0f - ((((float) intValue) - 2400.0f) / 3500.0f)) * ((float) viewVar.maxAlpha));
            }
            float animatedFraction = animation.getAnimatedFraction();
            Path path = viewVar.rippleFillPath;
            float min = viewVar.minScale;
            // The scale is derived from the animated fraction and the two scale bounds, and is
            // applied around the view centre.
            float scale = MenuHelper.interpolate(viewVar.maxScale, min, animatedFraction, min);
            viewVar.matrix.setScale(scale, scale, viewVar.getWidth() / 2.0f, viewVar.getHeight() / 2.0f);
            // Transforming into a destination path replaces its contents, so the band is rebuilt
            // each frame instead of accumulating.
            viewVar.basePath.transform(viewVar.matrix, path);
            viewVar.matrix.setScale(scale - viewVar.insetScale, scale - viewVar.insetScale, viewVar.getWidth() / 2.0f, viewVar.getHeight() / 2.0f);
            viewVar.basePath.transform(viewVar.matrix, viewVar.scaledPath);
            // With EVEN_ODD, the area inside both outlines cancels out, leaving only the thin band
            // between the outer and inner hexagon.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addPath(viewVar.scaledPath);
            viewVar.invalidate();
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hexagon outline in a 792-unit square, scaled and centred in the view
        Path path = this.basePath;
        path.reset();
        path.moveTo(410.3f, 62.2f);
        path.lineTo(410.0f, 62.0f);
        path.cubicTo(401.2f, 57.2f, 390.4f, 57.2f, 381.7f, 62.2f);
        path.lineTo(114.1f, 216.6f);
        path.cubicTo(105.3f, 221.7f, 99.8f, 231.2f, 99.8f, 241.5f);
        path.lineTo(99.8f, 550.4f);
        path.cubicTo(99.8f, 560.7f, 105.3f, 570.2f, 114.1f, 575.3f);
        path.lineTo(381.6f, 729.8f);
        path.cubicTo(390.4f, 734.9f, 401.5f, 734.9f, 410.3f, 729.8f);
        path.lineTo(677.8f, 575.3f);
        path.cubicTo(686.6f, 570.2f, 692.1f, 560.7f, 692.1f, 550.4f);
        path.lineTo(692.1f, 241.5f);
        path.cubicTo(692.1f, 231.2f, 686.6f, 221.7f, 677.8f, 216.6f);
        path.lineTo(410.3f, 62.2f);
        path.close();
        Matrix matrix2 = new Matrix();
        // The factor 0.703 * 1.2 equals 0.8436 of the view width. At w = 1000 the scale is about
        // 1.065, so the 792-unit square becomes 843.6 px, offset by 78.2 px horizontally to centre
        // it.
        float scale = ((float) w) / 792.0f * 0.703f * 1.2f;
        matrix2.setScale(scale, scale);
        matrix2.postTranslate(((float) w) / 2.0f - ((scale * 792.0f) / 2.0f), ((float) h) / 2.0f - ((scale * 792.0f) / 2.0f));
        path.transform(matrix2);
        // At w = 1000 and density 3, 5.1 px divided by 500 px gives 0.0102.
        this.insetScale = ScreenUtils.dpToPx(1.7f) / (((float) w) / 2.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Skips drawing while the band is fully transparent, for example before the first frame.
        if (this.alpha > 0) {
            this.ripplePaint.setAlpha(this.alpha);
            canvas.drawPath(this.rippleFillPath, this.ripplePaint);
        }
    }
}
