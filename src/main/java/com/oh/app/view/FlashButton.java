/*
 * A button that repeatedly sweeps a shine image across its face. The constructor loads the shine
 * drawable into a bitmap. onSizeChanged scales that bitmap to the view height and builds a
 * full-size alpha mask. startFlash runs a repeating ValueAnimator whose update callback moves
 * flashOffset and invalidates the view, and onDraw blends the shine with the mask in an offscreen
 * layer. Touch events only record the pressed state, which the animator reads at each repeat to
 * pick the blend mode for the next sweep.
 */
package com.oh.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.oh.app.common.R;

import app.main.core.graphics.BitmapUtil;

public final class FlashButton extends AppCompatButton {

    /**
     * Left edge of the shine in view pixels; it starts one bitmap width left of the view, so the
     * shine is hidden before the first sweep.
     */
    public float flashOffset;
    public Bitmap flashBitmap;
    public Bitmap maskBitmap;
    /**
     * Distance the shine moves per sweep: the view width plus twice the shine width, so it enters
     * fully from the left and leaves fully past the right edge.
     */
    public float flashTravel;
    public final Paint paint = new Paint();
    /**
     * Blend mode for the mask pass; the repeat listener swaps it between SRC_IN and CLEAR.
     */
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    public boolean isFlashing;
    public boolean isTouched;
    /**
     * Read by startFlash when the animator is built; -1 is ValueAnimator.INFINITE.
     */
    public int repeatCount = -1;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = context.getResources().getDrawable(R.drawable.button_flash);
        Bitmap bitmap = BitmapUtil.toBitmap(drawable, Bitmap.Config.ARGB_8888);
        // Falls back to a 1x1 bitmap so the width and height reads below do not hit null.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        flashBitmap = bitmap;
        flashOffset = -bitmap.getWidth();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public final void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Each early return below keeps the previous shine bitmap and mask; before the first
        // successful pass maskBitmap stays null, so onDraw skips the shine.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (BitmapUtil.screenWidth == -1) {
            BitmapUtil.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        if (w > BitmapUtil.screenWidth) {
            return;
        }
        float viewHeight = (float) h;
        if (BitmapUtil.density == -1.0f) {
            BitmapUtil.density = Resources.getSystem().getDisplayMetrics().density;
        }
        if (viewHeight > 100.0f * BitmapUtil.density) {
            return;
        }
        // The scale is relative to the current shine bitmap, which an earlier pass may already
        // have resized; e.g. a 40 px tall shine on a 120 px button gives 3, and above 5 the resize
        // is skipped.
        float scale = viewHeight / flashBitmap.getHeight();
        if (scale > 5.0f) {
            return;
        }
        // Scale the shine bitmap to the height of the button.
        Bitmap source = flashBitmap;
        int scaledWidth = (int) (source.getWidth() * scale);
        int sourceWidth = source.getWidth();
        if (sourceWidth <= 0) {
            sourceWidth = 1;
        }
        int sourceHeight = source.getHeight();
        if (sourceHeight <= 0) {
            sourceHeight = 1;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaledWidth / sourceWidth, viewHeight / sourceHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
        flashBitmap = scaledBitmap;
        // Worked example: w=300 and a 40 px wide scaled shine give 380, so the offset runs from
        // -40 to 340.
        flashTravel = ((float) w) + ((float) 2 * scaledBitmap.getWidth());
        // Mask covering the whole button; the shine is drawn only where it overlaps.
        Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        maskBitmap = createBitmap;
        new Canvas(createBitmap).drawRect(new RectF(0.0f, 0.0f, (float) w, viewHeight), paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isFlashing || maskBitmap == null) {
            return;
        }
        // The offscreen layer confines the SRC_IN or CLEAR pass to the shine, leaving the button
        // already drawn beneath untouched.
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), paint, 31);
        canvas.drawBitmap(flashBitmap, flashOffset, 0.0f, paint);
        // SRC_IN keeps the mask's white only where the shine already drew pixels, while CLEAR
        // wipes the layer; the mode is reset afterwards so the next shine pass draws normally.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Actions 0, 1 and 3 are DOWN, UP and CANCEL; every path still hands the event to the
        // superclass so clicks keep working.
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action != 3) {
                    return super.onTouchEvent(motionEvent);
                }
                isTouched = false;
                return super.onTouchEvent(motionEvent);
            }
            isTouched = false;
            return super.onTouchEvent(motionEvent);
        }
        isTouched = true;
        return super.onTouchEvent(motionEvent);
    }

    public final void startFlash() {
        if (!isFlashing) {
            isFlashing = true;
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(animation -> updateFlashOffset(this, animation));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    FlashButton button = FlashButton.this;
                    if (!button.isFlashing) {
                        // The cancel is posted so it runs after this listener callback returns.
                        button.post(() -> cancelAnimator(animation));
                        return;
                    }
                    // While pressed, the masked shine is cleared instead of drawn.
                    button.xfermode = new PorterDuffXfermode(button.isTouched ? PorterDuff.Mode.CLEAR
                            : PorterDuff.Mode.SRC_IN);
                }
            });
            // Read only here, so a later setRepeatCount does not affect a flash that is already
            // running.
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(1);
            // Repeat mode 1 restarts the fraction at 0 each cycle, and the linear interpolator
            // keeps the fraction proportional to elapsed time.
            animator.setDuration(1450).setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    // The shine sweeps across during the first 450 ms of each 1450 ms cycle.
    public static final void updateFlashOffset(FlashButton flashButton, ValueAnimator valueAnimator) {
        // 0.31034482 is 450/1450 and 3.2222223 is its inverse, so the product reaches 1 as the
        // sweep ends; after that the offset stays near the right end, off the view, until the next
        // repeat.
        if (valueAnimator.getAnimatedFraction() < 0.31034482f) {
            Bitmap bitmap = flashButton.flashBitmap;
            flashButton.flashOffset = (flashButton.flashTravel * valueAnimator.getAnimatedFraction() * 3.2222223f) + ((float) (-bitmap.getWidth()));
            flashButton.invalidate();
        }
    }

    public static final void cancelAnimator(Animator animator) {
        animator.cancel();
    }
}
