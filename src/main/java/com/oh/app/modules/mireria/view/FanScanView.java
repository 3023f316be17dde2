/*
 * Draws a rotating fan bitmap clipped to a fan-shaped outline, with an optional cover bitmap that
 * is further clipped to a scaled copy of that outline. The constructor loads both bitmaps and
 * parses the outline, onSizeChanged fits the outline to the view, and onDraw uses the result. The
 * static methods serve as ValueAnimator callbacks that write rotation, scale or alpha into the
 * view and request a redraw. Any AnimatorSet held in animatorSet is cancelled on detach.
 */
package com.oh.app.modules.mireria.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

public final class FanScanView extends View {
    public Paint fanPaint = MenuHelper.createPaint(1);

    public final Path fanPath = new Path();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public Paint coverPaint = new Paint(1);
    /**
     * Factor by which the cover's clip outline is scaled about the view centre; setCoverScale sets
     * it.
     */
    public float scale;
    public boolean coverVisible;
    /**
     * Rotation in degrees for both bitmaps, from 0 to 720, set by setRotationAngle.
     */
    public float rotation;

    /**
     * The outline fitted to the current size. It stays empty until the first onSizeChanged, and
     * clipping to an empty path hides everything.
     */
    public final Path clipPath = new Path();
    /**
     * A scratch copy that is rebuilt on every draw, so scaling it for the cover never alters
     * clipPath.
     */
    public final Path scaledClipPath = new Path();
    public Bitmap fanBitmap;
    public Bitmap coverBitmap;
    public final Matrix rotateMatrix = new Matrix();
    public final Matrix scaleMatrix = new Matrix();
    public AnimatorSet animatorSet;

    public FanScanView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Bitmap decodedFan = BitmapFactory.decodeResource(getResources(), R.drawable.png_junk_clean_fan);
        Intrinsics.checkNotNull(decodedFan);
        this.fanBitmap = decodedFan;
        Bitmap decodedCover = BitmapFactory.decodeResource(getResources(), R.drawable.png_junk_clean_fan_cover);
        Intrinsics.checkNotNull(decodedCover);
        this.coverBitmap = decodedCover;
        // Fills fanPath in its raw coordinates. onSizeChanged rescales it to the view.
        DimensionUtils.parsePath(Strings.decode(""), this.fanPath);
    }

    public static final void applyPulseScale(FanScanView view, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        view.setScaleX((Float) animatedValue);
        Object animatedValue2 = animation.getAnimatedValue();
        if (animatedValue2 != null) {
            view.setScaleY((Float) animatedValue2);
            Paint paint = view.fanPaint;
            Object animatedValue3 = animation.getAnimatedValue();
            if (animatedValue3 != null) {
                // Alpha follows the same animated value, so 1.0 gives 204 and 0.5 gives 102.
                paint.setAlpha((int) (((float) 204) * ((Float) animatedValue3).floatValue()));
                view.postInvalidate();
                return;
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    public static final void applyFadeScale(FanScanView view, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        view.setScaleX(it.getAnimatedFraction());
        view.setScaleY(it.getAnimatedFraction());
        // Same effect as applyPulseScale but driven by the fraction; for example, fraction 0.25
        // gives scale 0.25 and alpha 51.
        view.fanPaint.setAlpha((int) (it.getAnimatedFraction() * 204.0f));
    }

    public static final void setCoverScale(FanScanView view, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Object animatedValue = it.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        view.scale = ((Float) animatedValue).floatValue();
        view.postInvalidate();
    }

    public static final void setRotationAngle(FanScanView view, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // One full pass gives two turns; for example, fraction 0.25 gives 180 degrees.
        view.rotation = it.getAnimatedFraction() * ((float) 720);
        view.postInvalidate();
    }

    public static final void updateCoverAlpha(FanScanView view, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // Fades the cover from transparent to opaque; for example, fraction 0.5 gives 127.
        view.coverPaint.setAlpha((int) (valueAnimator.getAnimatedFraction() * ((float) 255)));
        view.postInvalidate();
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        this.scaledClipPath.reset();
        this.scaledClipPath.addPath(this.clipPath);
        canvas.clipPath(this.scaledClipPath);
        // Rotates about the view centre with a 1.5-degree offset. The cover reuses this matrix, so
        // both images turn together.
        this.rotateMatrix.setRotate(this.rotation - 1.5f, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
        canvas.drawBitmap(this.fanBitmap, this.rotateMatrix, this.fanPaint);
        if (this.coverVisible) {
            this.scaleMatrix.setScale(this.scale, this.scale, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
            // Scales the copy about the centre. Clipping again intersects it with the first clip,
            // so a scale above 1 cannot extend the cover beyond the fan outline.
            this.scaledClipPath.transform(this.scaleMatrix);
            canvas.clipPath(this.scaledClipPath);
            canvas.drawBitmap(this.coverBitmap, this.rotateMatrix, this.coverPaint);
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF fanBounds = new RectF();
        this.fanPath.computeBounds(fanBounds, true);
        // The target box is inset 55 dp on each side. For example, a 300 by 300 px view at 2 px
        // per dp gives a box from 110 to 190.
        RectF canvasRect = new RectF((float) DimensionUtils.dpToPx(55), (float) DimensionUtils.dpToPx(55), (float) (w - DimensionUtils.dpToPx(55)), (float) (h - DimensionUtils.dpToPx(55)));
        Matrix matrix = new Matrix();
        // CENTER keeps the outline's aspect ratio and centres it in the box, so the clip is never
        // stretched.
        matrix.setRectToRect(fanBounds, canvasRect, Matrix.ScaleToFit.CENTER);
        this.fanPath.transform(matrix, this.clipPath);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet set = this.animatorSet;
        if (set != null) {
            set.cancel();
        }
    }
}
