/*
 * Draws a static badge: a translucent filled outline, a white ring stroke masked by a centred
 * bitmap, and a white check mark. The constructor parses the outline into hexagonPath once.
 * onSizeChanged fits it to the view as scaledPath and builds checkPath from points relative to the
 * view size. onDraw then paints the fill, the masked ring and the check, in that order. Before the
 * first size change both paths are empty, so nothing visible is drawn.
 */
package com.oh.app.modules.donepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import lib.text.codec.Strings;
import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

public final class DoneHexagonSmallView extends View {
    /**
     * Opaque white, anti-aliased 3.5 dp stroke for the ring. It is also the layer paint in onDraw,
     * so its alpha applies when the masked layer is merged back.
     */
    public final Paint ringPaint;
    /**
     * White 5 dp stroke for the check mark.
     */
    public final Paint highlightPaint;
    /**
     * Fills and strokes the outline in the white_20_transparent colour, with the same 3.5 dp width
     * as the ring.
     */
    public final Paint fillPaint;
    /**
     * DST_IN keeps layer pixels only where the mask bitmap has alpha, scaled by that alpha.
     */
    public final Paint maskPaint;
    /**
     * Outline in its own source coordinates. onSizeChanged maps it into scaledPath, which is what
     * gets drawn.
     */
    public final Path hexagonPath;
    public final Path scaledPath;
    /**
     * Three-point check mark in view pixels, appended in onSizeChanged.
     */
    public final Path checkPath;
    /**
     * Decoded once here and drawn centred at its own pixel size, not scaled to the view.
     */
    public final Bitmap maskBitmap;
    /**
     * Scale for the check about the view centre; 1.0 draws it at its built size.
     */
    public float checkScale;

    public DoneHexagonSmallView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.ringPaint = MenuHelper.createPaint(1);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setColor(-1);
        this.ringPaint.setStrokeWidth(DimensionUtils.dpToPx(3.5f));
        final Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-1);
        paint.setStrokeWidth(DimensionUtils.intDpToPx(5));
        this.highlightPaint = paint;
        final Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setColor(DimensionUtils.getColor(R.color.white_20_transparent));
        paint2.setStrokeWidth(DimensionUtils.dpToPx(3.5f));
        this.fillPaint = paint2;
        final Paint paint3 = new Paint(1);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.maskPaint = paint3;
        this.hexagonPath = new Path();
        this.scaledPath = new Path();
        this.checkPath = new Path();
        this.maskBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.png_main_circle_mask);
        this.checkScale = 1.0f;
        // Parsed once; onSizeChanged only transforms it into scaledPath, so hexagonPath itself
        // stays in source coordinates.
        DimensionUtils.parsePath(Strings.decode(""), this.hexagonPath);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The fill goes onto the canvas first, so the masked ring layer is composited over it.
        canvas.drawPath(this.scaledPath, this.fillPaint);
        // The ring outline is kept only where the mask bitmap is drawn (DST_IN).
        final int saveLayer = canvas.saveLayer(0.0f, 0.0f, this.getWidth(), this.getHeight(), this.ringPaint, 31);
        canvas.drawPath(this.scaledPath, this.ringPaint);
        // The offsets centre the bitmap. A bitmap larger than the view gets negative offsets and
        // is cropped evenly; for example, 240 px on a 200 px view starts at -20.
        canvas.drawBitmap(this.maskBitmap, (this.getWidth() - this.maskBitmap.getWidth()) / 2.0f, (this.getHeight() - this.maskBitmap.getHeight()) / 2.0f, this.maskPaint);
        // Restoring merges the masked layer back through ringPaint.
        canvas.restoreToCount(saveLayer);
        canvas.save();
        // Scales about the view centre so the check stays centred as it grows. save/restore keeps
        // the scale away from later drawing.
        canvas.scale(this.checkScale, this.checkScale, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
        canvas.drawPath(this.checkPath, this.highlightPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        final RectF rectF = new RectF();
        this.hexagonPath.computeBounds(rectF, true);
        // Target box inset 10.43 dp on every side from the new size n by n2.
        final RectF rectF2 = new RectF(DimensionUtils.dpToPx(10.43f), DimensionUtils.dpToPx(10.43f), n - DimensionUtils.dpToPx(10.43f), n2 - DimensionUtils.dpToPx(10.43f));
        final Matrix matrix = new Matrix();
        // CENTER keeps the outline's aspect ratio: it scales uniformly to fit the box and centres
        // the result. For example, a 100x80 outline in a 180x180 box scales by 1.8 to 180x144,
        // offset 18 px vertically.
        matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.CENTER);
        this.hexagonPath.transform(matrix, this.scaledPath);
        // The points are fractions of the current size; on a 200x200 view they are (65,102),
        // (90,120) and (129,76).
        this.checkPath.moveTo(this.getWidth() * 0.325f, this.getHeight() * 0.51f);
        this.checkPath.lineTo(this.getWidth() * 0.45f, this.getHeight() * 0.6f);
        this.checkPath.lineTo(this.getWidth() * 0.645f, this.getHeight() * 0.38f);
    }
}
