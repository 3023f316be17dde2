/*
 * Draws a hexagon scanning animation: a pre-composed white-and-green hexagon with a rotating
 * needle, plus a ring whose visible part fades along a rotating sweep. The constructor loads the
 * bitmaps and builds an animator whose value becomes sweepAngle through updateSweep. onSizeChanged
 * records the view centre and builds the gradient shaders, and onDraw rotates both layers by
 * sweepAngle around that centre. Layer bounds and the rotation centre come from onSizeChanged, so
 * it must have run before onDraw paints anything meaningful.
 */
package com.oh.app.modules.wifisecurity.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import app.main.core.graphics.BitmapUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class HexagonScanView extends RelativeLayout {

    public final Paint layerPaint;
    public final Paint ringPaint;
    public final Paint sweepMaskPaint;
    public final Paint needlePaint;
    public float width;
    public float height;
    public float centerX;
    public float centerY;
    public Bitmap ringBitmap;
    public Bitmap hexagonBitmap;
    public Bitmap greenHexagonBitmap;
    public Bitmap scanBitmap;
    public Bitmap needleBitmap;
    public final PorterDuffXfermode srcInMode;
    public final PorterDuffXfermode srcAtopMode;
    /**
     * Current rotation in degrees; it starts at the animator's first value of -40 so the first
     * frame matches the idle state.
     */
    public float sweepAngle;
    public ValueAnimator animator;

    public HexagonScanView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new LinkedHashMap();
        Strings.decode("");
        this.layerPaint = new Paint(1);
        this.ringPaint = new Paint(1);
        this.ringPaint.setColor(-1);
        this.ringPaint.setStyle(Paint.Style.FILL);
        this.sweepMaskPaint = new Paint(1);
        this.needlePaint = new Paint(1);
        // Each resource bitmap must load, because checkNotNull throws if decoding returns null.
        Bitmap border = BitmapUtil.fromResource(context, R.drawable.svg_wifi_security_scan_white_hexagon_boarder);
        Intrinsics.checkNotNull(border);
        this.ringBitmap = border;
        Bitmap hexagon = BitmapUtil.fromResource(context, R.drawable.svg_wifi_security_scan_white_hexagon);
        Intrinsics.checkNotNull(hexagon);
        this.hexagonBitmap = hexagon;
        Bitmap greenHexagon = BitmapUtil.fromResource(context, R.drawable.svg_wifi_security_scan_green_hexagon);
        Intrinsics.checkNotNull(greenHexagon);
        this.greenHexagonBitmap = greenHexagon;
        // Off-screen buffer the size of the white hexagon, filled at the end of the constructor so
        // that onDraw draws one bitmap instead of two.
        Bitmap createBitmap = Bitmap.createBitmap(this.hexagonBitmap.getWidth(), this.hexagonBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, Strings.decode(""));
        this.scanBitmap = createBitmap;
        Drawable drawable = context.getResources().getDrawable(R.drawable.png_needle_gradual);
        Intrinsics.checkNotNullExpressionValue(drawable, Strings.decode(""));
        Intrinsics.checkNotNullParameter(drawable, Strings.decode(""));
        Bitmap needle = BitmapUtil.fromDrawable(drawable, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNull(needle);
        this.needleBitmap = needle;
        this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        this.sweepAngle = -40.0f;
        // RelativeLayout is a ViewGroup, which skips onDraw by default; without this call the scan
        // would not paint.
        setWillNotDraw(false);
        this.sweepMaskPaint.setColor(-1);
        this.sweepMaskPaint.setStyle(Paint.Style.FILL);
        // One pass covers -40 to 320, a full turn, in 1333 ms; a repeat count of 5 gives six
        // passes in total.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(-40.0f, 320.0f);
        Intrinsics.checkNotNullExpressionValue(ofFloat, Strings.decode(""));
        this.animator = ofFloat;
        this.animator.setDuration(1333);
        this.animator.setRepeatCount(5);
        MenuHelper.prepareAnimator(this.animator);
        this.animator.addUpdateListener(valueAnimator -> updateSweep(this, valueAnimator));
        // Pre-compose the white hexagon with the centred green hexagon
        Canvas canvas = new Canvas(this.scanBitmap);
        canvas.drawBitmap(this.hexagonBitmap, 0.0f, 0.0f, null);
        // The offsets are half the size difference in each direction, so the green hexagon sits
        // centred inside the white one.
        canvas.drawBitmap(this.greenHexagonBitmap, ((float) (this.hexagonBitmap.getWidth() - this.greenHexagonBitmap.getWidth())) / 2.0f, ((float) (this.hexagonBitmap.getHeight() - this.greenHexagonBitmap.getHeight())) / 2.0f, null);
        canvas.save();
        canvas.restore();
    }

    public static final void updateSweep(HexagonScanView viewVar, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(viewVar, Strings.decode(""));
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
            viewVar.sweepAngle = ((Float) animatedValue).floatValue();
            // postInvalidate can be called off the UI thread and queues the redraw.
            viewVar.postInvalidate();
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        // First layer: the needle is drawn with SRC_ATOP, so it only shows over pixels the hexagon
        // already put in this layer and takes the hexagon's outline.
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, this.width, this.height, this.layerPaint, 31);
        canvas.drawBitmap(this.scanBitmap, (this.width - ((float) this.scanBitmap.getWidth())) / 2.0f, (this.height - ((float) this.scanBitmap.getHeight())) / 2.0f, this.layerPaint);
        canvas.save();
        canvas.restore();
        canvas.rotate(this.sweepAngle, this.centerX, this.centerY);
        this.needlePaint.setXfermode(this.srcAtopMode);
        Bitmap bitmap = this.needleBitmap;
        // The needle's left edge sits at the centre and its bottom on the centre line, so it
        // extends outward from the centre and turns with sweepAngle; at sweepAngle 0 it lies to
        // the upper right.
        canvas.drawBitmap(bitmap, this.centerX, this.centerY - ((float) bitmap.getHeight()), this.needlePaint);
        this.needlePaint.setXfermode(null);
        // Undoes the rotation and composites the first layer before the second one starts.
        canvas.restoreToCount(saveLayer);
        // Second layer: the ring bitmap is the destination, and the circle drawn with SRC_IN keeps
        // only ring pixels, coloured by the sweep gradient, so the ring fades from transparent to
        // white along the sweep.
        int saveLayer2 = canvas.saveLayer(0.0f, 0.0f, this.width, this.height, this.sweepMaskPaint, 31);
        canvas.drawBitmap(this.ringBitmap, (this.width - ((float) this.ringBitmap.getWidth())) / 2.0f, (this.height - ((float) this.ringBitmap.getHeight())) / 2.0f, this.layerPaint);
        canvas.save();
        canvas.rotate(this.sweepAngle, this.centerX, this.centerY);
        this.sweepMaskPaint.setXfermode(this.srcInMode);
        // The circle turns with the canvas, so the bright end of the gradient follows sweepAngle;
        // its 140 dp radius bounds how much of the ring is masked.
        canvas.drawCircle(this.centerX, this.centerY, (float) DimensionUtils.dpToPx(140), this.sweepMaskPaint);
        this.sweepMaskPaint.setXfermode(null);
        canvas.restoreToCount(saveLayer2);
    }

    /**
     * The layer bounds and rotation centre used by onDraw come from here, and both gradients are
     * rebuilt around the new centre.
     */
    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        this.width = (float) newWidth;
        this.height = (float) newHeight;
        this.centerX = this.width / 2.0f;
        this.centerY = this.height / 2.0f;
        int color = getResources().getColor(R.color.white_00_transparent);
        // SweepGradient runs clockwise from 3 o'clock: transparent at 0, and fully white from 0.85
        // of the turn onward.
        this.sweepMaskPaint.setShader(new SweepGradient(this.centerX, this.centerY, new int[]{color, -1}, new float[]{0.0f, 0.85f}));
        int[] iArr = {color, color, getContext().getResources().getColor(R.color.white_40_transparent)};
        // Transparent over the first 76 percent of the turn, then ramps to the
        // white_40_transparent colour at the end.
        this.ringPaint.setShader(new SweepGradient(this.centerX, this.centerY, iArr, new float[]{0.0f, 0.76f, 1.0f}));
    }
}
