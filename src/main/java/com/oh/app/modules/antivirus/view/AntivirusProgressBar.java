/*
 * Draws a circular progress ring: a translucent full circle as the track and a white round-capped
 * arc for the done fraction. setProgress clamps the value to 0..1 and redraws.
 */
package com.oh.app.modules.antivirus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// Ring progress of one scan row: a faint track and an arc for the part done (0..1).
public final class AntivirusProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Always within 0..1 after setProgress.
     */
    private float progress;

    public AntivirusProgressBar(Context context) {
        this(context, null);
    }

    public AntivirusProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntivirusProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width is 2 dp turned into pixels, e.g. 6 px at density 3.
        float stroke = 2f * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // Alpha 77 of 255 makes the track about 30% opaque white.
        trackPaint.setColor(Color.argb(77, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke, which is centred on the path, is not
        // clipped at the view edges.
        float half = trackPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(bounds, trackPaint);
        // Nothing is drawn for 0, so a round cap does not leave a dot at the top.
        if (progress > 0f) {
            // Starts at -90 degrees (the top) and sweeps clockwise; progress 0.25 gives a
            // 90-degree arc.
            canvas.drawArc(bounds, -90f, 360f * progress, false, progressPaint);
        }
    }
}
