/*
 * Draws an animated stroke along an outline path that the constructor loads into hexagonPath.
 * onSizeChanged scales that path into the view and builds the PathMeasure. onDraw then takes a
 * segment whose end moves with progress and draws it twice, once mirrored about the vertical
 * centre line. onSizeChanged must run before the first onDraw, because pathMeasure stays null
 * until then and onDraw throws on null.
 */
package com.oh.app.modules.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;
import common.build.generated.outline.MenuHelper;

public final class OptimizeHexagonView extends View {
    public final Paint strokePaint;
    public final Path hexagonPath;
    public final Path scaledPath;
    public final Path segmentPath;
    /**
     * Width and height from the last onSizeChanged, used as the mirror pivot in onDraw.
     */
    public int viewWidth;
    public int viewHeight;
    public PathMeasure pathMeasure;
    /**
     * Fraction of the half-path to draw: 0 gives an empty segment and 1 ends it at 99% of the path
     * length.
     */
    public float progress;

    public OptimizeHexagonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint = MenuHelper.createPaint(1);
        hexagonPath = new Path();
        scaledPath = new Path();
        segmentPath = new Path();
        MenuHelper.checkContext("", context, "", context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(DimensionUtils.toPx(7.3f));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        DimensionUtils.loadPath(Strings.text(""), hexagonPath);
    }

    public final float getProgress() {
        return this.progress;
    }

    public final void setProgress(float value) {
        this.progress = value;
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    // Draws the progress segment of the outline, then the same segment mirrored horizontally.
    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.text(""));
        PathMeasure pathMeasure1 = this.pathMeasure;
        if (pathMeasure1 != null) {
            float startOffset = pathMeasure1.getLength() * ((float) 0.49d);
            PathMeasure pathMeasure2 = this.pathMeasure;
            if (pathMeasure2 != null) {
                float length = pathMeasure2.getLength();
                // Example: a path length of 1000 with progress 0.5 gives a start of 490 and a stop
                // of (0.25 + 0.49) * 1000 = 740.
                float stopOffset = (this.progress * 0.5f + 0.49f) * length;
                // getSegment appends to its destination, so without this reset the segments from
                // earlier frames would pile up.
                this.segmentPath.reset();
                pathMeasure1.getSegment(startOffset, stopOffset, this.segmentPath, true);
                canvas.drawPath(this.segmentPath, this.strokePaint);
                canvas.save();
                // Flips x around the view centre, and save and restore keep the flip from
                // affecting later drawing.
                canvas.scale(-1.0f, 1.0f, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
                canvas.drawPath(this.segmentPath, this.strokePaint);
                canvas.restore();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
        throw null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        RectF hexRect = new RectF();
        this.hexagonPath.computeBounds(hexRect, true);
        // Insets every side by the same amount used as the stroke width, so the wide rounded
        // stroke stays inside the view bounds.
        RectF pathRect = new RectF(DimensionUtils.toPx(7.3f), DimensionUtils.toPx(7.3f), w - DimensionUtils.toPx(7.3f), h - DimensionUtils.toPx(7.3f));
        Matrix matrix = new Matrix();
        // CENTER keeps the path's aspect ratio and centres it in the inset box.
        matrix.setRectToRect(hexRect, pathRect, Matrix.ScaleToFit.CENTER);
        this.hexagonPath.transform(matrix, this.scaledPath);
        this.pathMeasure = new PathMeasure(this.scaledPath, false);
    }
}
