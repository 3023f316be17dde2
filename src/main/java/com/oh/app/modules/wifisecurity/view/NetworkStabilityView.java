/*
 * Paints a static grid of four horizontal lines into a bitmap sized to the view, and blits that
 * bitmap on every draw. onSizeChanged recreates the bitmap and derives the horizontal and vertical
 * units from the new size. onDraw throws if it runs before any size has been set.
 */
package com.oh.app.modules.wifisecurity.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStabilityView extends View {

    public final Paint accentPaint;
    public final Paint baseLinePaint;
    public final Paint bitmapPaint;
    public Bitmap gridBitmap;
    public float viewHeight;
    public float viewWidth;
    /**
     * One tenth of the width, set in onSizeChanged; a 400 px wide view gives 40 px.
     */
    public float tickSpacing;
    /**
     * One hundredth of the height; a 300 px tall view gives 3 px per unit.
     */
    public float unitHeight;
    public int segmentCount;
    /**
     * 0.7 dp converted to pixels using the system display density; a density of 2.0 gives 1.4 px.
     */
    public float strokeWidth;
    public float amplitude;

    public float waveOffset;

    public float waveAmplitude;
    public float phase;

    public NetworkStabilityView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.accentPaint = MenuHelper.newPaint(1);
        this.accentPaint.setColor(DimensionUtils.getColor(R.color.primary_green));
        this.accentPaint.setStyle(Paint.Style.STROKE);
        this.accentPaint.setStrokeWidth((float) DimensionUtils.dpToPx(3));
        this.accentPaint.setStrokeJoin(Paint.Join.ROUND);
        this.accentPaint.setStrokeCap(Paint.Cap.ROUND);
        this.baseLinePaint = new Paint(1);
        this.baseLinePaint.setColor(DimensionUtils.getColor(R.color.network_stability_base_line_color));
        this.baseLinePaint.setStyle(Paint.Style.STROKE);
        this.baseLinePaint.setStrokeWidth(this.strokeWidth);
        this.bitmapPaint = new Paint(1);
        this.strokeWidth = Resources.getSystem().getDisplayMetrics().density * 0.7f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        Bitmap bitmap = this.gridBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
        } else {
            // Reached only if no size has been applied yet, since the bitmap is created in
            // onSizeChanged.
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = (float) w;
        this.viewHeight = (float) h;
        this.unitHeight = this.viewHeight / 100.0f;
        this.tickSpacing = this.viewWidth / 10.0f;
        // A new bitmap is allocated on every size change; createBitmap rejects a zero width or
        // height.
        Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, Strings.decode(""));
        this.gridBitmap = createBitmap;
        Bitmap bitmap = this.gridBitmap;
        if (bitmap != null) {
            // Top, one-third, two-thirds and bottom grid lines
            Canvas canvas = new Canvas(bitmap);
            // The top and bottom lines are moved in by half the stroke width so the full stroke
            // stays inside the bitmap. For a 300 px tall view the two middle lines fall at 100 and
            // 200 px.
            canvas.drawLine(0.0f, 0.0f + (this.strokeWidth / 2.0f), this.viewWidth, 0.0f + (this.strokeWidth / 2.0f), this.baseLinePaint);
            canvas.drawLine(0.0f, this.viewHeight / 3.0f, this.viewWidth, this.viewHeight / 3.0f, this.baseLinePaint);
            canvas.drawLine(0.0f, (this.viewHeight / 3.0f) * 2.0f, this.viewWidth, (this.viewHeight / 3.0f) * 2.0f, this.baseLinePaint);
            canvas.drawLine(0.0f, this.viewHeight - (this.strokeWidth / 2.0f), this.viewWidth, this.viewHeight - (this.strokeWidth / 2.0f), this.baseLinePaint);
            canvas.save();
            canvas.restore();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }
}
