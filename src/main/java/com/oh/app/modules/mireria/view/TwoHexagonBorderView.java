/*
 * Draws white hexagon outlines driven by fields that outside animators set. onSizeChanged builds
 * one hexagon path from the view size. onDraw strokes the leading sweepProgress share of its
 * outline and, once started is set, a full copy shifted down by offset; both use alpha from
 * borderAlpha. The static update methods copy an animator's value into a field and redraw.
 * animatorSet is held so that detaching can cancel it.
 */
package com.oh.app.modules.mireria.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two hexagon outlines of the auto clean: the first is drawn along its edge (sweep) as it fades in, the
 * second slides in from below once started and settles on the first.
 */
public final class TwoHexagonBorderView extends View {
    public AnimatorSet animatorSet;
    /**
     * Only while true does onDraw draw the shifted second hexagon.
     */
    public boolean started;
    /**
     * Share of the outline drawn, from 0 to 1.
     */
    public float sweepProgress;
    /**
     * Opacity from 0 to 1; onDraw clamps it into that range and applies it to both outlines.
     */
    public float borderAlpha;
    /**
     * Vertical shift in px of the second hexagon; updateBorderRotation writes this field.
     */
    public float offset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hexagon = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();

    public TwoHexagonBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public static void updateSweepProgress(TwoHexagonBorderView view, ValueAnimator animation) {
        view.sweepProgress = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

    public static void updateBorderAlpha(TwoHexagonBorderView view, ValueAnimator animation) {
        view.borderAlpha = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

    public static void updateBorderRotation(TwoHexagonBorderView view, ValueAnimator animation) {
        view.offset = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hexagon.reset();
        // The stroke width is taken off the radius so the stroke fits inside the view: 200x200 at
        // density 2 gives 100 - 6 = 94.
        float radius = Math.min(w, h) / 2f - paint.getStrokeWidth();
        for (int i = 0; i < 6; i++) {
            // Vertices are 60 degrees apart, starting at -90 degrees, so the first vertex is top
            // center and the hexagon points up.
            double angle = Math.PI / 3 * i - Math.PI / 2;
            float x = w / 2f + (float) (radius * Math.cos(angle));
            float y = h / 2f + (float) (radius * Math.sin(angle));
            if (i == 0) {
                hexagon.moveTo(x, y);
            } else {
                hexagon.lineTo(x, y);
            }
        }
        hexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, borderAlpha))));
        // With forceClosed true, the length includes the closing edge, so a progress of 1 draws
        // all six edges.
        measure.setPath(hexagon, true);
        segment.reset();
        // With screen y pointing down, the angles run clockwise, so 0.5 draws the three edges
        // clockwise from the top vertex.
        measure.getSegment(0, measure.getLength() * sweepProgress, segment, true);
        canvas.drawPath(segment, paint);
        if (started) {
            // Save and restore keep the translation from reaching any later drawing.
            canvas.save();
            canvas.translate(0, offset);
            canvas.drawPath(hexagon, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
