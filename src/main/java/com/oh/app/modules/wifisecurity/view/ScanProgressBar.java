/*
 * Horizontal progress bar: a translucent full-width track with an opaque fill whose width is
 * progress times the view width.
 */
package com.oh.app.modules.wifisecurity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class ScanProgressBar extends View {
    public final Paint progressPaint;
    public final Paint trackPaint;

    /**
     * Fraction of the width to fill; 0.5 on a 400 px bar fills 200 px. It is not clamped, and
     * values above 1 simply cover the whole track because drawing stays inside the view.
     */
    public float progress;

    public ScanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.trackPaint = MenuHelper.newPaint(1);
        this.trackPaint.setColor(context.getResources().getColor(R.color.white_40_transparent));
        this.trackPaint.setStyle(Paint.Style.FILL);
        this.progressPaint = new Paint(1);
        this.progressPaint.setColor(context.getResources().getColor(R.color.white_100_transparent));
        this.progressPaint.setStyle(Paint.Style.FILL);
    }

    public final float getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.trackPaint);
        canvas.drawRect(0.0f, 0.0f, this.progress * ((float) getWidth()), (float) getHeight(), this.progressPaint);
    }

    /**
     * postInvalidate lets callers update the value from any thread; the new width shows on the
     * next draw.
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
