/*
 * Draws a ring-shaped percent gauge. A fixed-colour full circle is the track, and over it a second
 * arc starts at the top and runs clockwise in proportion to the percent given to setPercent.
 * onMeasure sizes the view and computes the arc bounds, and onDraw paints both arcs from those
 * bounds and the current sweep angle.
 */
package com.oh.app.modules.appwidget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import lib.text.codec.Strings;

import java.util.LinkedHashMap;

public final class MemCircleView extends View {
    public static final int TRACK_COLOR = Color.parseColor(Strings.decode(""));
    public static final int PROGRESS_COLOR = Color.parseColor(Strings.decode(""));

    /**
     * The oval that both arcs are drawn in, recomputed in onMeasure; before the first measure it
     * is empty.
     */
    public final RectF bounds = new RectF();

    public final Paint trackPaint = new Paint();
    public final Paint progressPaint = new Paint();

    public float strokeWidth;
    public int padding;

    public int width;
    public int height;

    /**
     * Degrees of the progress arc, from 0 to 360, set only through setPercent.
     */
    public float sweepAngle;

    /**
     * Values are clamped to 0..100 and then scaled to degrees: 25 gives 25 / 100 × 360 = 90, a
     * quarter ring, and 150 is clamped to 100, a full ring. invalidate() schedules a redraw with
     * the new angle.
     */
    public final void setPercent(int percent) {
        final int minValue = 0;
        final int maxValue = 100;
        if (percent < minValue) {
            percent = minValue;
        } else if (percent > maxValue) {
            percent = maxValue;
        }

        this.sweepAngle = percent / (float) maxValue * 360;
        invalidate();
    }

    public MemCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap<>();

        // Sizes are given in dp and turned into pixels: at density 2 the stroke is 2.6 px, the
        // padding is 2 px (0x1p0f is 1.0) and the default size is 64 px.
        final float density = getResources().getDisplayMetrics().density;
        this.strokeWidth = 1.3f * density;
        this.padding = (int) (0x1p0f * density);
        int initialSize = (int) (32 * density);
        this.width = initialSize;
        this.height = initialSize;

        this.sweepAngle = 0;

        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.trackPaint.setColor(TRACK_COLOR);
        this.trackPaint.setAntiAlias(true);

        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(PROGRESS_COLOR);
        this.progressPaint.setAntiAlias(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize uses the 32 dp default only when the parent's spec is UNSPECIFIED; with
        // AT_MOST or EXACTLY it takes the spec's size.
        int measuredWidth = getDefaultSize(this.width, widthMeasureSpec);
        int measuredHeight = getDefaultSize(this.height, heightMeasureSpec);

        // The bounds are inset by the padding plus half the stroke, so the stroke, which is
        // centred on the oval's edge, stays inside the view. For 64 px at density 2 that is 2 +
        // 1.3 = 3.3, giving 3.3..60.7 on each axis. If width and height differ, the ring becomes
        // an oval.
        float strokeWidth = this.strokeWidth / 2;
        this.bounds.set(padding + strokeWidth,
                padding + strokeWidth,
                measuredWidth - padding - strokeWidth,
                measuredHeight - padding - strokeWidth);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        canvas.drawArc(bounds, 0, 360, true, trackPaint);
        // -90 degrees is the 12 o'clock position, and a positive sweep goes clockwise.
        canvas.drawArc(bounds, -90, sweepAngle, false, progressPaint);
    }
}
