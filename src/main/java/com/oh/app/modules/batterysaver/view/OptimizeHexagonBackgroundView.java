/*
 * Strokes a path as a faint white outline with rounded caps and joins, fitted to the view. The
 * path is parsed once in the constructor. On each size change the path's bounds are mapped into
 * the view, inset by 7.3dp, and the result is written into scaledPath. onDraw strokes only
 * scaledPath, so nothing appears before the first size change.
 */
package com.oh.app.modules.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

public final class OptimizeHexagonBackgroundView extends View {
    public final Paint paint;
    public final Path path;
    public final Path scaledPath;

    public OptimizeHexagonBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Paint paint = MenuHelper.newPaint(1);
        paint.setStyle(Paint.Style.STROKE);
        // -1 is opaque white. The following alpha of 46 out of 255 leaves it about 18% opaque.
        paint.setColor(-1);
        paint.setStrokeWidth(DimensionUtils.toPxFloat(7.3f));
        paint.setAlpha(46);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;

        path = new Path();
        scaledPath = new Path();

        // Fills path from the string returned by Strings.get. This runs once, and the
        // untransformed path is kept for later rescaling.
        DimensionUtils.parsePath(Strings.get(""), path);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(scaledPath, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The inset equals the stroke width. Half the stroke extends outside the path, so this
        // keeps the whole outline inside the view.
        RectF wh = new RectF(DimensionUtils.toPxFloat(7.3f), DimensionUtils.toPxFloat(7.3f), w - DimensionUtils.toPxFloat(7.3f), h - DimensionUtils.toPxFloat(7.3f));
        Matrix matrix = new Matrix();
        // CENTER keeps the path's aspect ratio and centres it in the inset rectangle, leaving any
        // spare space on one axis split evenly.
        matrix.setRectToRect(bounds, wh, Matrix.ScaleToFit.CENTER);
        path.transform(matrix, scaledPath);
    }
}
