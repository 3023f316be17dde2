/*
 * Draws a layered hexagon effect in four passes. The first is an outer hexagon that scales and
 * fades in, with three rotating rectangular holes cut out of it. The second is an inner hexagon
 * swept by a rotating white gradient. The last two are hexagon outlines that pulse in scale. Each
 * of the five animators writes one field that onDraw reads. Only the hole-rotation animator calls
 * postInvalidate, so the other animations show only on the frames that the endlessly repeating
 * hole animator triggers. onSizeChanged sets the centre, the hole rectangle and the gradient
 * shader, and drawing depends on it having run. The crop-pulse animator also carries a
 * HexagonAnimationListener built from this view.
 */
package com.oh.app.modules.batterysaver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.oh.app.R;

import app.main.core.graphics.BitmapUtil;
import app.batterysaver.anim.HexagonAnimationListener;
import app.batterysaver.anim.HexagonDimens;

import java.util.Objects;

public final class HexagonBorderView extends View {
    public int outerAlpha;
    public float holeRotation;
    public float lightRotation;
    public float viewWidth;
    public float viewHeight;
    public float centerX;
    public float centerY;
    public Bitmap outerHexagon;
    public Bitmap innerHexagon;
    public Bitmap outerScaleHexagon;
    public Bitmap cropScaleHexagon;
    public final Paint bitmapPaint;
    public final Paint holePaint;
    public final Paint outerPaint;
    public final Paint lightPaint;
    public final RectF holeRect;
    public final PorterDuffXfermode dstOutMode;
    public final PorterDuffXfermode srcAtopMode;
    public float outerScale;
    public float outerPulseScale;
    public float cropPulseScale;
    public ValueAnimator outerScaleAnimator;
    public ValueAnimator holeRotationAnimator;
    public ValueAnimator lightRotationAnimator;
    public ValueAnimator outerPulseAnimator;
    public ValueAnimator cropPulseAnimator;

    public HexagonBorderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Bitmap bitmap = BitmapUtil.loadBitmap(context, R.drawable.svg_battery_saver_outer_hexagon);
        Objects.requireNonNull(bitmap);
        this.outerHexagon = bitmap;

        bitmap = BitmapUtil.loadBitmap(context, R.drawable.svg_battery_saver_inner_hexagon);
        Objects.requireNonNull(bitmap);
        this.innerHexagon = bitmap;

        bitmap = BitmapUtil.loadBitmap(context, R.drawable.svg_battery_saver_outer_scale_hexagon);
        Objects.requireNonNull(bitmap);
        this.outerScaleHexagon = bitmap;

        bitmap = BitmapUtil.loadBitmap(context, R.drawable.svg_battery_saver_crop_scale_hexagon);
        Objects.requireNonNull(bitmap);
        this.cropScaleHexagon = bitmap;

        this.bitmapPaint = new Paint(1);
        this.holePaint = new Paint(1);
        this.outerPaint = new Paint(1);
        this.lightPaint = new Paint(1);
        this.holeRect = new RectF();

        this.dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        this.srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        // These start values match each animator's first value, so frames drawn before the
        // animators begin show the starting state.
        this.outerScale = 0.74f;
        this.outerPulseScale = 0.6f;
        this.cropPulseScale = 0.6f;

        holePaint.setStyle(Paint.Style.FILL);

        lightPaint.setColor(0xFFFFFFFF);
        lightPaint.setStyle(Paint.Style.FILL);

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        // Grows the outer hexagon from 0.74 to full size in 440ms. updateOuterScale also derives
        // its alpha from the same fraction.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.74f, 1.0f);
        this.outerScaleAnimator = ofFloat;
        ofFloat.setDuration(440L);
        outerScaleAnimator.setInterpolator(linearInterpolator);
        outerScaleAnimator.addUpdateListener(animation -> updateOuterScale(animation));

        // The holes turn 120° per 1750ms cycle. Because the three holes sit 120° apart, jumping
        // from 120 back to 0 on repeat looks seamless.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 120.0f);
        this.holeRotationAnimator = valueAnimator;
        valueAnimator.setDuration(1750L);
        holeRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        holeRotationAnimator.setInterpolator(linearInterpolator);
        holeRotationAnimator.addUpdateListener(animation -> updateOuterRotation(animation));

        // The light turns 180° per 630ms cycle. The sweep gradient repeats every half turn, so
        // restarting at 0 shows no jump.
        valueAnimator = ValueAnimator.ofFloat(0.0f, 180.0f);
        this.lightRotationAnimator = valueAnimator;
        valueAnimator.setDuration(630L);
        lightRotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lightRotationAnimator.setInterpolator(linearInterpolator);
        lightRotationAnimator.addUpdateListener(animation -> updateInnerRotation(animation));

        // The outer pulse starts after 400ms and runs for 540ms. The crop pulse starts after 590ms
        // and runs for 400ms. Both therefore finish at 990ms.
        valueAnimator = ValueAnimator.ofFloat(0.6f, 1.4f);
        this.outerPulseAnimator = valueAnimator;
        valueAnimator.setDuration(540L);
        outerPulseAnimator.setInterpolator(linearInterpolator);
        outerPulseAnimator.setStartDelay(400L);
        outerPulseAnimator.addUpdateListener(animation -> updateOuterPulse(animation));

        valueAnimator = ValueAnimator.ofFloat(0.6f, 1.4f);
        this.cropPulseAnimator = valueAnimator;
        valueAnimator.setDuration(400L);
        cropPulseAnimator.setInterpolator(linearInterpolator);
        cropPulseAnimator.setStartDelay(590L);
        cropPulseAnimator.addUpdateListener(animation -> updateCropPulse(animation));

        cropPulseAnimator.addListener(new HexagonAnimationListener(this));

        // DST_OUT makes the hole rectangles erase the outer hexagon's pixels. SRC_ATOP limits the
        // light circle to pixels the inner hexagon already covers. Both only work inside the
        // offscreen layers in onDraw.
        holePaint.setXfermode(dstOutMode);
        lightPaint.setXfermode(srcAtopMode);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) return;

        // outer hexagon -> rotating holes
        final int outerLayer = canvas.saveLayer(0.0f, 0.0f, viewWidth, viewHeight, outerPaint, 0x1F);
        canvas.save();
        outerPaint.setAlpha(outerAlpha);
        canvas.scale(outerScale, outerScale, centerX, centerY);
        canvas.drawBitmap(outerHexagon, (viewWidth - outerHexagon.getWidth()) / 2.0f, (viewHeight - outerHexagon.getHeight()) / 2.0f, outerPaint);
        canvas.restore();
        canvas.save();
        // holeRect reaches from the left edge to the centre. Drawing it three times with 120°
        // turns about the centre cuts three evenly spaced bars, all rotated together by
        // holeRotation.
        canvas.rotate(holeRotation, centerX, centerY);
        canvas.drawRect(holeRect, holePaint);
        canvas.rotate(120f, centerX, centerY);
        canvas.drawRect(holeRect, holePaint);
        canvas.rotate(120f, centerX, centerY);
        canvas.drawRect(holeRect, holePaint);
        canvas.restore();
        canvas.restoreToCount(outerLayer);

        // bg -> light
        int lightLayer = canvas.saveLayer(0.0f, 0.0f, viewWidth, viewHeight, lightPaint, 0x1F);
        canvas.drawBitmap(innerHexagon, (viewWidth - innerHexagon.getWidth()) / 2.0f, (viewHeight - innerHexagon.getHeight()) / 2.0f, bitmapPaint);
        canvas.save();
        // The shader works in canvas coordinates, so rotating the canvas spins the sweep gradient
        // around the centre.
        canvas.rotate(lightRotation, centerX, centerY);
        canvas.drawCircle(centerX, centerY, HexagonDimens.radiusDp, lightPaint);
        canvas.restore();
        canvas.restoreToCount(lightLayer);

        canvas.save();
        // The two pulse outlines are drawn straight onto the canvas, outside any layer, scaled
        // about the centre.
        canvas.scale(outerPulseScale, outerPulseScale, centerX, centerY);
        canvas.drawBitmap(outerScaleHexagon, (viewWidth - outerScaleHexagon.getWidth()) / 2.0f, (viewHeight - outerScaleHexagon.getHeight()) / 2.0f, bitmapPaint);
        canvas.restore();

        canvas.save();
        canvas.scale(cropPulseScale, cropPulseScale, centerX, centerY);
        canvas.drawBitmap(cropScaleHexagon, (viewWidth - cropScaleHexagon.getWidth()) / 2.0f, (viewHeight - cropScaleHexagon.getHeight()) / 2.0f, bitmapPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;

        // The rectangle spans x from 0 to centerX, and from paddingDp above the centre to
        // strokePaddingDp below it.
        holeRect.set(0.0f, centerY - HexagonDimens.paddingDp, centerX, centerY + HexagonDimens.strokePaddingDp);

        // The stops give two identical half turns. Each half is transparent for its first quarter
        // turn, then ramps to white, then drops straight back to transparent at 0.5 and again at
        // 1.0.
        int[] transparent = new int[]{getResources().getColor(R.color.white_00_transparent), getResources().getColor(R.color.white_00_transparent), 0xFFFFFFFF, getResources().getColor(R.color.white_00_transparent), getResources().getColor(R.color.white_00_transparent), 0xFFFFFFFF};

        lightPaint.setShader(new SweepGradient(centerX, centerY, transparent, new float[]{0.0f, 0.25f, 0.5f, 0.5f, 0.75f, 1.0f}));
    }

    private void updateOuterScale(ValueAnimator animation) {
        outerScale = (Float) animation.getAnimatedValue();
        // The alpha follows the animation fraction, so halfway through the scale the outer hexagon
        // is drawn at alpha 127.
        outerAlpha = (int) (animation.getAnimatedFraction() * 0xFF);
    }

    private void updateOuterRotation(ValueAnimator animation) {
        // This is the one update listener that invalidates. Its frames also redraw the values
        // written by the other listeners.
        holeRotation = (Float) animation.getAnimatedValue();
        postInvalidate();
    }

    private void updateCropPulse(ValueAnimator animation) {
        cropPulseScale = (Float) animation.getAnimatedValue();
    }

    private void updateInnerRotation(ValueAnimator animation) {
        lightRotation = (Float) animation.getAnimatedValue();
    }

    private void updateOuterPulse(ValueAnimator animation) {
        outerPulseScale = (Float) animation.getAnimatedValue();
    }
}
