/*
 * Draws a white filled disc with a green check mark on it, and can trace the check from its start
 * point. startTickAnimation resets fraction to 0, and a 300 ms linear animator raises it to 1,
 * redrawing on each frame. onDraw rebuilds the three-point check path from the current size and
 * strokes only the leading fraction of its length. fraction starts at 1, so the full check shows
 * until an animation runs. Detaching cancels a running animator.
 */
package com.oh.app.modules.antivirus.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.oh.app.R;

// A white disc whose check mark is drawn stroke by stroke when the row's scan ends safe.
public final class AntivirusTickView extends View {
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path drawnPath = new Path();
    private ValueAnimator tickAnimator;
    /**
     * Share of the check's length that is drawn, from 0 to 1; 1 by default, so the full check is
     * drawn without any animation.
     */
    private float fraction = 1f;

    public AntivirusTickView(Context context) {
        this(context, null);
    }

    public AntivirusTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntivirusTickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp wide: at density 3 it is 6 px.
        tickPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(ContextCompat.getColor(context, R.color.primary_green));
    }

    public void startTickAnimation() {
        // A running animator is cancelled first, so two animators never write fraction at the same
        // time.
        if (tickAnimator != null) {
            tickAnimator.cancel();
        }
        // The reset comes before start, so any frame drawn before the first update already shows
        // an empty check.
        fraction = 0f;
        tickAnimator = ValueAnimator.ofFloat(0f, 1f);
        tickAnimator.setDuration(300L);
        tickAnimator.setInterpolator(new LinearInterpolator());
        tickAnimator.addUpdateListener(animation -> {
            fraction = (Float) animation.getAnimatedValue();
            invalidate();
        });
        tickAnimator.start();
    }

    public void playTickAnimation() {
        startTickAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a detached view; fraction keeps
        // whatever value it had reached.
        if (tickAnimator != null) {
            tickAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The disc touches the shorter pair of edges: a 100x60 view gets radius 30, centred at
        // (50, 30).
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius, discPaint);
        // The path is rebuilt from the current size on every draw, so a resize needs no extra
        // handling.
        tickPath.reset();
        // The points are fractions of width and height: a 100x100 view gives (28,52), (44,68) and
        // (73,36), a short stroke down and a long one up.
        tickPath.moveTo(w * 0.28f, h * 0.52f);
        tickPath.lineTo(w * 0.44f, h * 0.68f);
        tickPath.lineTo(w * 0.73f, h * 0.36f);
        PathMeasure measure = new PathMeasure(tickPath, false);
        drawnPath.reset();
        // getSegment copies the path from 0 to length * fraction; at 0.5 it covers half the total
        // length, which is the short stroke and part of the long one.
        measure.getSegment(0f, measure.getLength() * fraction, drawnPath, true);
        canvas.drawPath(drawnPath, tickPaint);
    }
}
