/*
 * Animated badge, drawn like the small one but with a spinning ring mask and a check mark traced
 * in stroke by stroke. startDoneAnimation chains value animators that write shared state: view
 * scale, ring alpha, rotation, checkScale and animPath. onDraw reads that state, and the flags
 * spinnerVisible and checkVisible decide whether the ring and the check are drawn. onSizeChanged
 * must run before the check step so that checkMeasure has a path to measure. onDetachedFromWindow
 * cancels the running set.
 */
package com.oh.app.modules.donepage.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.oh.app.R;

import lib.text.codec.Strings;
import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import app.modules.donepage.view.CallbackAnimatorListener;
import app.modules.donepage.view.HexagonActiveListener;
import app.modules.donepage.view.HexagonFlagListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DoneHexagonView extends View {
    /**
     * Decides whether onDraw draws animPath. It is false at construction, so the check stays
     * hidden until it is set.
     */
    public boolean checkVisible;
    /**
     * Decides whether onDraw draws the masked ring; the fill is drawn either way.
     */
    public boolean spinnerVisible;
    /**
     * Degrees for the mask rotation, 0 to 720 as written by the spin animator.
     */
    public float rotation;
    /**
     * Last set started by startDoneAnimation, kept so it can be cancelled; null before the first
     * start.
     */
    public AnimatorSet animatorSet;
    /**
     * White 7 dp stroke and also the layer paint. updateRingAlpha animates its alpha from 0 to
     * 255.
     */
    public final Paint ringPaint;
    /**
     * White 10 dp stroke for the check mark.
     */
    public final Paint highlightPaint;
    public final Paint fillPaint;
    public final Paint maskPaint;
    public final Path hexagonPath;
    public final Path scaledPath;
    public final Path checkPath;
    /**
     * Partial copy of checkPath, rebuilt on each frame of the check animator; this, not checkPath,
     * is what onDraw draws.
     */
    public final Path animPath;
    /**
     * Measures checkPath so that a fraction of its length can be copied into animPath. It holds no
     * path until onSizeChanged.
     */
    public final PathMeasure checkMeasure;
    public final Bitmap maskBitmap;
    public float checkScale;

    public DoneHexagonView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.ringPaint = MenuHelper.createPaint(1);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setColor(-1);
        this.ringPaint.setStrokeWidth(DimensionUtils.dpToPx(7.0f));
        final Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-1);
        paint.setStrokeWidth(DimensionUtils.intDpToPx(10));
        this.highlightPaint = paint;
        final Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setColor(DimensionUtils.getColor(R.color.white_20_transparent));
        paint2.setStrokeWidth(DimensionUtils.dpToPx(7.0f));
        this.fillPaint = paint2;
        final Paint paint3 = new Paint(1);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.maskPaint = paint3;
        this.hexagonPath = new Path();
        this.scaledPath = new Path();
        this.checkPath = new Path();
        this.animPath = new Path();
        this.checkMeasure = new PathMeasure();
        this.maskBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.png_main_circle_mask);
        this.checkScale = 1.0f;
        DimensionUtils.parsePath(Strings.decode(""), this.hexagonPath);
    }

    /**
     * Stores the spin value and asks for a redraw; postInvalidate can be called from any thread.
     */
    public static final void updateRotation(DoneHexagonView view, ValueAnimator animator) {
        view.rotation = (Float) animator.getAnimatedValue();
        view.postInvalidate();
    }

    // Reveals the check mark by copying the traced fraction of its outline.
    public static final void updateCheckPath(DoneHexagonView view, ValueAnimator animator) {
        // Reset first, because getSegment appends to the destination path.
        view.animPath.reset();
        PathMeasure checkMeasure = view.checkMeasure;
        float length = checkMeasure.getLength();
        // Copies from the start up to fraction times length, beginning with a moveTo. For example,
        // an 89.6 px check at fraction 0.5 yields its first 44.8 px. With no path measured yet the
        // length is 0 and nothing is copied.
        checkMeasure.getSegment(0.0f, animator.getAnimatedFraction() * length, view.animPath, true);
    }

    /**
     * Sets the view's own scale from the interpolated fraction, so the whole view grows about its
     * pivot.
     */
    public static final void updateViewScale(DoneHexagonView view, ValueAnimator animator) {
        view.setScaleX(animator.getAnimatedFraction());
        view.setScaleY(animator.getAnimatedFraction());
    }

    /**
     * First half of the bounce: carries 1.0 up to 1.15 into checkScale, which onDraw reads.
     */
    public static final void updateCheckScale(DoneHexagonView view, ValueAnimator animator) {
        view.checkScale = (Float) animator.getAnimatedValue();
    }

    /**
     * Maps the fraction to alpha 0 to 255; for example, 0.5 gives 127 after truncation.
     */
    public static final void updateRingAlpha(DoneHexagonView view, ValueAnimator animator) {
        view.ringPaint.setAlpha((int) (animator.getAnimatedFraction() * 255));
    }

    /**
     * Second half of the bounce: carries 1.15 back to 1.0, so the check ends at its built size.
     */
    public static final void updateCheckScaleSecond(DoneHexagonView view, ValueAnimator animator) {
        view.checkScale = (Float) animator.getAnimatedValue();
    }

    // Grows in, spins the ring, draws the check mark with a small bounce, then runs the callback.
    public final void startDoneAnimation(Function0<Unit> onEnd) {
        ValueAnimator scaleIn = ValueAnimator.ofFloat(0.0f, 1.0f);
        scaleIn.setDuration(240L);
        scaleIn.addUpdateListener(animator -> updateViewScale(this, animator));
        ValueAnimator ringIn = ValueAnimator.ofFloat(0.0f, 1.0f);
        ringIn.setDuration(240L);
        ringIn.addUpdateListener(animator -> updateRingAlpha(this, animator));
        // Two full turns over 1200 ms. The linear interpolator keeps the speed steady, unlike the
        // default easing of the other animators.
        ValueAnimator spin = ValueAnimator.ofFloat(0.0f, 720.0f);
        spin.setDuration(1200L);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(animator -> updateRotation(this, animator));
        spin.addListener(new HexagonActiveListener(this));
        ValueAnimator check = ValueAnimator.ofFloat(0.0f, 1.0f);
        check.setDuration(400L);
        check.addUpdateListener(animator -> updateCheckPath(this, animator));
        check.addListener(new HexagonFlagListener(this));
        ValueAnimator bounceUp = ValueAnimator.ofFloat(1.0f, 1.15f);
        bounceUp.setDuration(120L);
        bounceUp.addUpdateListener(animator -> updateCheckScale(this, animator));
        ValueAnimator bounceDown = ValueAnimator.ofFloat(1.15f, 1.0f);
        bounceDown.setDuration(120L);
        bounceDown.addUpdateListener(animator -> updateCheckScaleSecond(this, animator));
        AnimatorSet set = new AnimatorSet();
        // Timeline: scale and alpha run together from 0 to 240 ms, spin from 240 to 1440 ms, check
        // from 1440 to 1840 ms, then bounce up to 1960 ms and back down to 2080 ms. Each after()
        // waits for the named animator to end.
        set.play(scaleIn).with(ringIn);
        set.play(spin).after(scaleIn);
        set.play(check).after(spin);
        set.play(bounceUp).after(check);
        set.play(bounceDown).after(bounceUp);
        // The listener is on the whole set rather than on one step, so it follows the set's own
        // lifecycle after the last step.
        set.addListener(new CallbackAnimatorListener(onEnd));
        // Stored before start so that onDetachedFromWindow can cancel it.
        this.animatorSet = set;
        set.start();
    }

    @Override
    public void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        final RectF rectF = new RectF();
        this.hexagonPath.computeBounds(rectF, true);
        // Inset of 5.215 dp on every side, half the inset that DoneHexagonSmallView uses.
        final RectF rectF2 = new RectF(DimensionUtils.dpToPx(5.215f), DimensionUtils.dpToPx(5.215f), n - DimensionUtils.dpToPx(5.215f), n2 - DimensionUtils.dpToPx(5.215f));
        final Matrix matrix = new Matrix();
        matrix.setRectToRect(rectF, rectF2, Matrix.ScaleToFit.CENTER);
        this.hexagonPath.transform(matrix, this.scaledPath);
        // Same fractional points as the small view. On a 200x200 view the two strokes are about
        // 30.8 and 58.8 px long, about 89.6 px in total.
        this.checkPath.moveTo(this.getWidth() * 0.325f, this.getHeight() * 0.51f);
        this.checkPath.lineTo(this.getWidth() * 0.45f, this.getHeight() * 0.6f);
        this.checkPath.lineTo(this.getWidth() * 0.645f, this.getHeight() * 0.38f);
        // With forceClosed false, only the two strokes are measured, with no closing segment back
        // to the start. The measure reflects the path as it is at this call.
        this.checkMeasure.setPath(this.checkPath, false);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The fill is drawn first, whatever the flags.
        canvas.drawPath(this.scaledPath, this.fillPaint);
        if (this.spinnerVisible) {
            // The ring outline is kept only where the rotated mask bitmap is drawn (DST_IN).
            final int saveLayer = canvas.saveLayer(0.0f, 0.0f, this.getWidth(), this.getHeight(), this.ringPaint, 31);
            canvas.drawPath(this.scaledPath, this.ringPaint);
            // The rotation is applied after the ring path is drawn, so only the mask turns: the
            // visible arc of the ring sweeps round while the outline stays still.
            canvas.rotate(this.rotation, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
            canvas.drawBitmap(this.maskBitmap, (this.getWidth() - this.maskBitmap.getWidth()) / 2.0f, (this.getHeight() - this.maskBitmap.getHeight()) / 2.0f, this.maskPaint);
            // Restoring drops the rotation and merges the layer through ringPaint, whose animated
            // alpha fades it in.
            canvas.restoreToCount(saveLayer);
        }
        if (this.checkVisible) {
            canvas.save();
            // Scales about the centre. For example, at checkScale 1.15 on a 200x200 view, point
            // (129,76) moves to about (133.4,72.4).
            canvas.scale(this.checkScale, this.checkScale, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
            canvas.drawPath(this.animPath, this.highlightPaint);
            canvas.restore();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the animators writing to a detached view; AnimatorSet.cancel notifies
        // the set's listeners of cancel and end.
        final AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
