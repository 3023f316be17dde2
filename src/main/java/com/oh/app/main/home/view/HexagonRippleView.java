/*
 * Draws hexagon-shaped ripples outside a central hexagon, driven by two kinds of animators. The
 * constructor builds one repeating animator that grows and fades a filled hexagon;
 * getTwoRippleAnimator builds a one-shot animator for two thin rings that grow and fade at
 * staggered times. Each animator's update listener writes a scale and a paint alpha into fields
 * and posts a redraw, and onDraw reads those fields. The two flags pick what onDraw draws, with
 * the single ripple taking precedence. onSizeChanged must run before drawing so the hexagon path
 * exists.
 */
package com.oh.app.main.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.home.hexagon.listener.HexagonRippleListener;
import f.j.b.j.a.DimensionUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hexagon ripples around the scan button: one filled ripple that repeats while a scan runs
 * (then calls onRippleEnd), and two thin rings that spread out while the home screen idles.
 */
public final class HexagonRippleView extends View {
    /**
     * Both public animator fields hold the same instance created in the constructor.
     */
    public final ValueAnimator singleRippleAnimator;
    public final ValueAnimator rippleAnimator;
    /**
     * When true, onDraw draws only the filled ripple, even if twoRippleShouldRun is also set.
     */
    public boolean singleRippleShouldRun;
    public boolean twoRippleShouldRun;
    public Function0<Unit> onRippleEnd;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hexagonPath = new Path();
    /**
     * Scales written by the animators and read in onDraw; 1 means the same size as the base
     * hexagon.
     */
    private float rippleScale = 1f;
    private float ringScale = 1f;
    private float secondRingScale = 1f;

    public HexagonRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(0xFFFFFFFF);
        // All three paints start fully transparent, so nothing shows until an animator sets an
        // alpha.
        fillPaint.setAlpha(0);
        fillPaint.setStrokeWidth(2f);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFFFFFFF);
        ringPaint.setAlpha(0);
        ringPaint.setStrokeWidth(2f);
        secondRingPaint.setStyle(Paint.Style.STROKE);
        secondRingPaint.setColor(0xFFFFFFFF);
        secondRingPaint.setAlpha(0);
        secondRingPaint.setStrokeWidth(1f);
        clearPaint.setStyle(Paint.Style.FILL);
        // DST_OUT erases whatever is already in the layer wherever this paint draws; drawScaled
        // uses it to punch out the base hexagon.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            // Fraction 0 to 1 maps to scale 1 to 1.58 and alpha 255 to 0, e.g. at 0.5 the scale is
            // 1.29 and alpha 127.
            rippleScale = 1f + animation.getAnimatedFraction() * 0.58f;
            fillPaint.setAlpha((int) ((1f - animation.getAnimatedFraction()) * 255));
            postInvalidate();
        });
        animator.addListener(new HexagonRippleListener(this, animator));
        singleRippleAnimator = animator;
        rippleAnimator = animator;
    }

    /**
     * Calling this also turns twoRippleShouldRun on, so the rings draw as soon as the returned
     * animator runs.
     */
    public final ValueAnimator getTwoRippleAnimator() {
        twoRippleShouldRun = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(290);
        animator.setDuration(1710);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            // The first ring grows and fades over the first 71% of the run: at 0.5 the scale is
            // about 1.49 and alpha (1 - 0.705) * 255, which truncates to 75. At 0.71 alpha is
            // already 0, and it stays 0 after that.
            if (fraction < 0.71f) {
                ringScale = 1f + fraction * 0.7f * 1.41f;
                ringPaint.setAlpha((int) ((1f - fraction * 1.41f) * 255));
            } else {
                ringPaint.setAlpha(0);
            }
            // The second ring starts 9% later and grows more slowly; at 1.0 its scale is 1 + 0.91
            // * 0.7, about 1.64. Its alpha reaches 0 near fraction 0.8, and Math.max keeps it from
            // going negative after that.
            if (fraction >= 0.09f) {
                secondRingScale = 1f + (fraction - 0.09f) * 0.7f;
                secondRingPaint.setAlpha(Math.max(0, (int) ((1f - (fraction - 0.09f) * 1.41f) * 255)));
            } else {
                secondRingPaint.setAlpha(0);
            }
            postInvalidate();
        });
        return animator;
    }

    /**
     * Used to stop or resume the two-ring drawing; invalidate redraws at once so the rings
     * disappear without waiting for an animator frame.
     */
    public final void setIsTowRippleShouldRun(boolean shouldRun) {
        twoRippleShouldRun = shouldRun;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a pointy-top regular hexagon in the middle, inset like the scan button it rings
        float inset = DimensionUtils.dpToPx(47.45f);
        // Radius is half the smaller side minus the inset, clamped at 0 so a view smaller than the
        // inset gives an empty hexagon instead of an inverted one.
        float radius = Math.max(0f, Math.min(w, h) / 2f - inset);
        float cx = w / 2f;
        float cy = h / 2f;
        hexagonPath.reset();
        for (int i = 0; i < 6; i++) {
            // Vertex i sits at 60 * i - 90 degrees, so vertex 0 is straight above the centre (-90
            // degrees) and the rest follow every 60 degrees.
            double angle = Math.toRadians(60 * i - 90);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                hexagonPath.moveTo(x, y);
            } else {
                hexagonPath.lineTo(x, y);
            }
        }
        hexagonPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (singleRippleShouldRun) {
            drawScaled(canvas, fillPaint, rippleScale);
        } else if (twoRippleShouldRun) {
            drawScaled(canvas, ringPaint, ringScale);
            drawScaled(canvas, secondRingPaint, secondRingScale);
        }
    }

    // Draws the hexagon grown by scale, then cuts out the unscaled hexagon so only the part outside shows.
    private void drawScaled(Canvas canvas, Paint paint, float scale) {
        // The offscreen layer makes the DST_OUT cut affect only this scaled hexagon, not what the
        // view's parents drew behind it.
        int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null);
        canvas.save();
        // Scaling about the view centre keeps the grown hexagon centred on the base one.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        canvas.drawPath(hexagonPath, paint);
        canvas.restore();
        // Drawn after restore, so the cutout uses the unscaled path and leaves only a band between
        // the base and the grown outline.
        canvas.drawPath(hexagonPath, clearPaint);
        canvas.restoreToCount(saveCount);
    }
}
