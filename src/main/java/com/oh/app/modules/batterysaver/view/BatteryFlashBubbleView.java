/*
 * Draws a flash icon centred in the view, 9dp below centre, with a bubble image that rises through
 * it and shows only where the flash has pixels. Both bitmaps are drawn into one offscreen layer so
 * that the bubble can be composited onto the flash alone. A repeating 10-second animator moves an
 * integer offset from 0 to 74dp. Each update stores that offset and requests a redraw, and onDraw
 * reads it. The layer and the centring use the size stored in onSizeChanged, so drawing before
 * layout works in a zero-sized area.
 */
package com.oh.app.modules.batterysaver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import app.main.core.graphics.BitmapUtil;

import java.util.Objects;

public final class BatteryFlashBubbleView extends View {
    public float viewHeight;
    public int offset;
    public float viewWidth;
    public ValueAnimator flashAnimator;
    public Bitmap flashBitmap;
    public Bitmap bubbleBitmap;
    public Paint iconPaint;
    public Paint maskPaint;
    public final PorterDuffXfermode xfermode;

    public BatteryFlashBubbleView(final Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The offset is subtracted from the bubble's y in onDraw. Over one cycle the bubble climbs
        // from 50dp below centre to 24dp below centre, then jumps back when the animation repeats.
        ValueAnimator ofInt = ValueAnimator.ofInt(0, DimensionUtils.toPx(74));
        flashAnimator = ofInt;
        Bitmap flash = BitmapUtil.loadBitmap(context, R.drawable.svg_battery_saver_flash);
        Objects.requireNonNull(flash);
        flashBitmap = flash;
        Bitmap bubble = BitmapFactory.decodeResource(getResources(), R.drawable.png_battery_saver_bubble);
        Objects.requireNonNull(bubble);
        bubbleBitmap = bubble;

        iconPaint = new Paint(1);
        maskPaint = new Paint(1);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        flashAnimator.setDuration(10000L);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        MenuHelper.prepare(flashAnimator);
        flashAnimator.addUpdateListener(animation -> updateOffset(animation));

        maskPaint.setXfermode(xfermode);
    }

    /**
     * Runs once per animation frame. The cast to Integer matches the ofInt animator, and
     * postInvalidate schedules the redraw that picks up the new offset.
     */
    private void updateOffset(ValueAnimator animation) {
        offset = (Integer) animation.getAnimatedValue();

        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) return;

        // Flag 31 is Canvas.ALL_SAVE_FLAG. Because the bubble is drawn with SRC_ATOP inside this
        // layer, it can only cover pixels the flash has already painted in the layer, not whatever
        // lies behind the view.
        final int saveCount = canvas.saveLayer(0.0F, 0.0F, viewWidth, viewHeight, maskPaint, 31);
        canvas.drawBitmap(flashBitmap,
                (viewWidth - flashBitmap.getWidth()) / 2.0F,
                (viewHeight - flashBitmap.getHeight()) / 2.0F + DimensionUtils.toPx(9),
                iconPaint);

        // the bubbles rise with the offset and only show inside the flash (SRC_ATOP)
        canvas.drawBitmap(bubbleBitmap,
                (viewWidth - bubbleBitmap.getWidth()) / 2.0F,
                (viewHeight - bubbleBitmap.getHeight()) / 2.0F + DimensionUtils.toPx(50) - offset,
                maskPaint);

        // Restoring the layer composites the masked flash and bubbles back onto the view's canvas.
        // It must come after both draws.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // These fields are the only size source for onDraw. Until this runs they are 0.
        viewWidth = w;
        viewHeight = h;
    }
}
