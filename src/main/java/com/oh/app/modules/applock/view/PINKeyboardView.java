/*
 * Builds a four-row PIN pad and gives each key its own animated press ripple. Three rows hold
 * digits 1–9, and the bottom row holds a blank spacer, a text key and an image delete key. Each
 * key gets touch, click and long-click listener objects built with this view and a code taken from
 * keyValues by the key's position. The two nested view classes draw up to three translucent
 * circles behind their content, driven by value animators: the press set fades a fill in and grows
 * a layer circle, and the release set fades both out. The pressed flag decides which set's frame
 * updates are applied.
 */
package com.oh.app.modules.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.lock.monitor.AppLockUtils;
import app.applock.listener.PinKeyClickListener;
import app.applock.listener.PinKeyLongClickListener;
import app.applock.listener.PinKeyTouchListener;
import app.main.core.graphics.BitmapUtil;
import common.build.generated.outline.MenuHelper;

import java.util.ArrayList;
import java.util.List;

public class PINKeyboardView extends TableLayout {
    /**
     * Stored here by setOnKeyboardClickListener; this view is handed to every key's listeners, so
     * they can reach it.
     */
    public OnKeyClickListener keyboardClickListener;
    /**
     * Starts true and is changed only through setTouchable.
     */
    public boolean touchable = true;
    // Key codes in layout order; -1 is the delete key.
    public static final int[] keyValues = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, -1 };

    /**
     * Ignores any child layout from attrs and builds the whole grid in code; keys are collected
     * into a list in display order so the codes can be attached afterwards in one pass.
     */
    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Together with zero-width, weight-1 cells and weight-1 rows, this gives an even grid of
        // three columns by four rows.
        setStretchAllColumns(true);
        setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Collects only pressable keys; the blank bottom-left TextView is never added, so it gets
        // no listeners and no code.
        List<View> keys = new ArrayList<>();

        // Outer loop is the row, inner loop the column, so keys are appended left to right, top to
        // bottom.
        for (int i = 0; i < 3; i++) {
            TableRow tableRow = new TableRow(getContext());
            tableRow.setGravity(Gravity.CENTER);
            tableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
            for (int j = 0; j < 3; j++) {
                RippleTextView keyButton = new RippleTextView(getContext());
                keyButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                keyButton.setTextColor(getResources().getColor(R.color.pin_keyboard_view_text_color));
                keyButton.setGravity(Gravity.CENTER);
                // Label is row*3 + column + 1, for example i=1, j=2 gives "6", so the labels match
                // keyValues entries 0 to 8.
                keyButton.setText(String.valueOf(i * 3 + j + 1));
                tableRow.addView(keyButton);
                keys.add(keyButton);
            }
            addView(tableRow);
        }

        TableRow bottomTableRow = new TableRow(getContext());
        bottomTableRow.setGravity(Gravity.CENTER);
        bottomTableRow.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

        // Plain TextView with no text or listeners; it only fills the left cell so the next key
        // lands in the middle column.
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bottomTableRow.addView(textView);

        RippleTextView keyButton = new RippleTextView(getContext());
        keyButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        keyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        keyButton.setTextColor(getResources().getColor(R.color.pin_keyboard_view_text_color));
        keyButton.setGravity(Gravity.CENTER);
        // Bottom-middle text key; its label comes from Strings.decode, and because it is the tenth
        // entry in keys it receives code 0.
        keyButton.setText(Strings.decode("WA=="));

        bottomTableRow.addView(keyButton);

        keys.add(keyButton);

        // Delete key; it is the eleventh and last entry in keys, so it receives code -1.
        RippleImageView removeKey = new RippleImageView(getContext());
        removeKey.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        removeKey.setImageBitmap(BitmapUtil.loadBitmap(getContext(), R.drawable.svg_app_lock_pin_delete));
        bottomTableRow.addView(removeKey);
        addView(bottomTableRow);

        keys.add(removeKey);

        // Runs once per collected key: 9 digit keys plus the bottom text key and the delete key,
        // 11 in all, the same count as keyValues.
        for (int i = 0; i < keys.size(); i++) {
            int keyCode = keyValues[i];
            View view = keys.get(i);

            // A new listener instance is created for each key, each built with this keyboard and,
            // for click and long click, the key's own code.
            view.setOnTouchListener(new PinKeyTouchListener(this));
            view.setOnClickListener(new PinKeyClickListener(this, keyCode));
            view.setOnLongClickListener(new PinKeyLongClickListener(this, keyCode));
        }
    }

    /**
     * Replaces any earlier listener; passing null leaves keyboardClickListener null.
     */
    public void setOnKeyboardClickListener(OnKeyClickListener keyboardListener) {
        this.keyboardClickListener = keyboardListener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * ImageView variant used for the delete key: it draws the ripple circles and then its own
     * bitmap on top, centred.
     */
    public static class RippleImageView extends AppCompatImageView {
        /**
         * Read by every animator update except the ripple-grow one: press-side updates return
         * early when it is false, release-side updates when it is true, so a set still running
         * after the state flips stops changing the paints.
         */
        public boolean pressed;
        /**
         * Largest circle radius, fixed on first draw: half the smaller side of the view minus 2dp.
         */
        public float maxRadius;
        /**
         * Radius the layer circle had reached when the press expansion last ran; layerFadeAnimator
         * grows from here to maxRadius before fading.
         */
        public float targetRadius;
        public float centerX;
        public float centerY;
        /**
         * Current radius of the layer circle drawn with layerPaint.
         */
        public float middleRadius;
        /**
         * Current radius of the blurred circle drawn with blurPaint.
         */
        public float rippleRadius;
        public Paint blurPaint;
        public Paint fillPaint;
        public Paint layerPaint;
        public Paint iconPaint;
        /**
         * Last fill alpha set by alphaInAnimator, between 0 and 30; alphaOutAnimator fades from
         * this value, so an early release fades from the level actually reached.
         */
        public int alpha;
        public int duration = 1000;
        public ValueAnimator rippleGrowAnimator, layerExpandAnimator, alphaInAnimator, alphaOutAnimator, layerFadeAnimator;
        public AnimatorSet pressAnimatorSet, releaseAnimatorSet;
        /**
         * Cleared by the first onDraw after it computes the centre and radii.
         */
        public boolean firstDraw = true;

        /**
         * Kept here instead of being given to the ImageView, because setImageBitmap is overridden
         * to store it and onDraw paints it by hand.
         */
        public Bitmap iconBitmap;
        public int bitmapWidth, bitmapHeight;

        public RippleImageView(Context context) {
            super(context);
            // BlurMaskFilter is not applied by hardware-accelerated canvases on older Android
            // versions, so a software layer keeps the blur.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // init blur paint
            blurPaint = new Paint();
            blurPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_back_color));
            blurPaint.setAntiAlias(true);
            blurPaint.setStyle(Paint.Style.FILL);
            // All three ripple paints start fully transparent, so an idle key shows only its icon
            // or text.
            blurPaint.setAlpha(0);
            blurPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER));

            // init fill paint
            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_back_color));
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(0);

            // init layer paint
            layerPaint = new Paint();
            layerPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_layer_color));
            layerPaint.setAntiAlias(true);
            layerPaint.setStyle(Paint.Style.FILL);
            layerPaint.setAlpha(0);

            // Paint used only to draw iconBitmap.
            iconPaint = new Paint();
            iconPaint.setAntiAlias(true);
            iconPaint.setColor(getResources().getColor(R.color.pin_keyboard_view_text_color));
            layerPaint.setStyle(Paint.Style.FILL);

            // init ripple grow animator
            rippleGrowAnimator = ValueAnimator.ofFloat(0, 100);
            // Over the first half of the 320 ms run the radius grows linearly, then holds; for
            // example fraction 0.25 gives 0.5 * maxRadius.
            rippleGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = animation.getAnimatedFraction();
                    if (percent <= 0.5f) {
                        rippleRadius = percent / 0.5f * maxRadius;
                    } else {
                        rippleRadius = maxRadius;
                    }

                    // Blur alpha rises from 0 to 30 over the first 20% and then falls back to 0;
                    // for example fraction 0.6 gives 30 * (1 - 0.4/0.8) = 15.
                    if (percent <= 0.2f) {
                        blurPaint.setAlpha((int) (percent * 30 / 0.2f));
                    } else {
                        blurPaint.setAlpha((int) (30 * (1 - (percent - 0.2f) / 0.8f)));
                    }
                    invalidate();
                }
            });
            MenuHelper.prepare(rippleGrowAnimator);
            rippleGrowAnimator.setDuration(320);

            // init layer expand animator
            layerExpandAnimator = ValueAnimator.ofFloat(0, 100);
            // Grows the layer circle from 0 to maxRadius over 300 ms after a 100 ms delay, and
            // records the reached radius in targetRadius for the release animation.
            layerExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) return;
                    float percent = animation.getAnimatedFraction();
                    targetRadius = middleRadius = percent * maxRadius;
                    invalidate();
                }
            });
            // Layer alpha jumps to 60 when the delayed expansion begins, not when the set starts,
            // so nothing of the layer shows during the first 100 ms.
            layerExpandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layerPaint.setAlpha(60);
                }
            });
            MenuHelper.prepare(layerExpandAnimator);
            layerExpandAnimator.setDuration(300);
            layerExpandAnimator.setStartDelay(100);

            // init alpha in animator
            alphaInAnimator = ValueAnimator.ofInt(0, 30);
            // Integer animator: the fill alpha climbs from 0 to 30 over 400 ms, so it is still
            // rising after the 400 ms expansion (100 ms delay plus 300 ms) finishes.
            alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) return;
                    alpha = (Integer) animation.getAnimatedValue();
                    fillPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            MenuHelper.prepare(alphaInAnimator);
            alphaInAnimator.setDuration(400);

            // init press animator set
            pressAnimatorSet = new AnimatorSet();
            // Both press animators start together; the layer's start delay makes the fill lead it.
            pressAnimatorSet.playTogether(alphaInAnimator, layerExpandAnimator);

            // init alpha out animator
            alphaOutAnimator = ValueAnimator.ofFloat(0, 100);
            // Fill alpha falls linearly from the stored alpha to 0; for example alpha 20 at
            // fraction 0.5 gives 10.
            alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) return;
                    float percent = animation.getAnimatedFraction();
                    fillPaint.setAlpha((int) (alpha * (1 - percent)));
                    invalidate();
                }
            });
            alphaOutAnimator.setDuration(320);

            // init layer fade animator
            layerFadeAnimator = ValueAnimator.ofFloat(0, 100);
            // Release animation for the layer circle, running alongside alphaOutAnimator over the
            // same 320 ms.
            layerFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) return;
                    float percent = animation.getAnimatedFraction();
                    // When the press expansion was cut short, the first 20% finishes growing the
                    // circle to maxRadius at alpha 60; for example targetRadius 10, maxRadius 40,
                    // fraction 0.1 gives 10 + 30 * 0.5 = 25.
                    if (targetRadius < maxRadius) {
                        if (percent <= 0.2f) {
                            middleRadius = targetRadius + (maxRadius - targetRadius) * percent / 0.2f;
                            layerPaint.setAlpha(60);
                        } else {
                            middleRadius = maxRadius;
                            // After the catch-up, alpha falls from 60 at fraction 0.2 to 0 at
                            // fraction 1, since 60 * 0.8 / 0.8 = 60.
                            layerPaint.setAlpha((int) (60 * (1 - percent) / 0.8f));
                        }
                    } else {
                        // Circle already at full size, so only the alpha fades, from 60 down to 0
                        // over the whole run.
                        layerPaint.setAlpha((int) (60 * (1 - percent)));
                    }
                    invalidate();
                }
            });
            layerFadeAnimator.setDuration(320);

            // init release animator set
            releaseAnimatorSet = new AnimatorSet();
            // Both release animators start together, and both share the 320 ms duration.
            releaseAnimatorSet.playTogether(alphaOutAnimator, layerFadeAnimator);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centre and radii are computed only on the first draw and reused afterwards; for a
            // 120x80 px view the centre is (60, 40) and maxRadius is 40 minus 2dp in pixels.
            if (firstDraw) {
                centerX = getWidth() * 1f / 2f;
                centerY = getHeight() * 1f / 2f;
                middleRadius = 0;
                rippleRadius = 0;
                maxRadius = Math.min(centerX, centerY) - AppLockUtils.dpToPx(2);
                firstDraw = false;
            }

            // Drawn back to front: blurred ripple, full-size fill, then the layer circle; a paint
            // at alpha 0 leaves no mark.
            canvas.drawCircle(centerX, centerY, rippleRadius, blurPaint);
            canvas.drawCircle(centerX, centerY, maxRadius, fillPaint);
            canvas.drawCircle(centerX, centerY, middleRadius, layerPaint);

            // Drawn after the circles so the icon sits above the ripple; the integer halves centre
            // it, for example a 24 px bitmap is offset by 12 px.
            canvas.drawBitmap(iconBitmap, centerX - bitmapWidth / 2, centerY - bitmapHeight / 2, iconPaint);
        }

        /**
         * Stores the bitmap and its size for onDraw without passing it to the ImageView, so the
         * icon is only ever painted by onDraw; the bitmap is read at once, so it must not be null.
         */
        @Override
        public void setImageBitmap(Bitmap bitmap) {
            iconBitmap = bitmap;
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

    }

    /**
     * Text variant used for the digit keys and the bottom-middle key; its fields and animators
     * behave like RippleImageView's, with startRadius in the role of targetRadius.
     */
    public static class RippleTextView extends AppCompatTextView {
        public boolean pressed;
        public float maxRadius;
        /**
         * Radius the layer reached during the press expansion; the release fade starts its
         * catch-up from here.
         */
        public float startRadius;
        public float centerX;
        public float centerY;
        public float middleRadius;
        public float rippleRadius;
        public Paint blurPaint;
        public Paint fillPaint;
        public Paint layerPaint;
        public int alpha;
        public int duration = 1000;
        public ValueAnimator rippleGrowAnimator, layerExpandAnimator, alphaInAnimator, alphaOutAnimator, layerFadeAnimator;
        public AnimatorSet pressAnimatorSet, releaseAnimatorSet;
        public boolean firstDraw = true;

        public RippleTextView(Context context) {
            super(context);
            // Software layer for the same reason as in RippleImageView: it keeps the
            // BlurMaskFilter effect.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // init blur paint
            blurPaint = new Paint();
            blurPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_back_color));
            blurPaint.setAntiAlias(true);
            blurPaint.setStyle(Paint.Style.FILL);
            blurPaint.setAlpha(0);
            blurPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER));

            // init fill paint
            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_back_color));
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAlpha(0);

            // init layer paint
            layerPaint = new Paint();
            layerPaint.setColor(getResources().getColor(R.color.app_lock_pin_ripple_layer_color));
            layerPaint.setAntiAlias(true);
            layerPaint.setStyle(Paint.Style.FILL);
            layerPaint.setAlpha(0);

            // init ripple grow animator
            rippleGrowAnimator = ValueAnimator.ofFloat(0, 100);
            rippleGrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = animation.getAnimatedFraction();
                    if (percent <= 0.5f) {
                        rippleRadius = percent / 0.5f * maxRadius;
                    } else {
                        rippleRadius = maxRadius;
                    }

                    if (percent <= 0.2f) {
                        blurPaint.setAlpha((int) (percent * 30 / 0.2f));
                    } else {
                        blurPaint.setAlpha((int) (30 * (1 - (percent - 0.2f) / 0.8f)));
                    }
                    invalidate();
                }
            });
            MenuHelper.prepare(rippleGrowAnimator);
            rippleGrowAnimator.setDuration(320);

            // init layer expand animator
            layerExpandAnimator = ValueAnimator.ofFloat(0, 100);
            layerExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) return;
                    float percent = animation.getAnimatedFraction();
                    // Same expansion as the image key, recording the reached radius in startRadius
                    // for layerFadeAnimator.
                    startRadius = middleRadius = percent * maxRadius;
                    invalidate();
                }
            });
            layerExpandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    layerPaint.setAlpha(60);
                }
            });
            MenuHelper.prepare(layerExpandAnimator);
            layerExpandAnimator.setDuration(300);
            layerExpandAnimator.setStartDelay(100);

            // init alpha in animator
            alphaInAnimator = ValueAnimator.ofInt(0, 30);
            alphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!pressed) return;
                    alpha = (Integer) animation.getAnimatedValue();
                    fillPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            MenuHelper.prepare(alphaInAnimator);
            alphaInAnimator.setDuration(400);

            // init press animator set
            pressAnimatorSet = new AnimatorSet();
            pressAnimatorSet.playTogether(alphaInAnimator, layerExpandAnimator);

            // init alpha out animator
            alphaOutAnimator = ValueAnimator.ofFloat(0, 100);
            alphaOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) return;
                    float percent = animation.getAnimatedFraction();
                    fillPaint.setAlpha((int) (alpha * (1 - percent)));
                    invalidate();
                }
            });
            alphaOutAnimator.setDuration(320);

            // init layer fade animator
            layerFadeAnimator = ValueAnimator.ofFloat(0, 100);
            layerFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (pressed) return;
                    float percent = animation.getAnimatedFraction();
                    // Same two cases as the image key: an early release first grows the layer from
                    // startRadius to maxRadius in the first 20%, and otherwise only the alpha
                    // fades.
                    if (startRadius < maxRadius) {
                        if (percent <= 0.2f) {
                            middleRadius = startRadius + (maxRadius - startRadius) * percent / 0.2f;
                            layerPaint.setAlpha(60);
                        } else {
                            middleRadius = maxRadius;
                            layerPaint.setAlpha((int) (60 * (1 - percent) / 0.8f));
                        }
                    } else {
                        layerPaint.setAlpha((int) (60 * (1 - percent)));
                    }
                    invalidate();
                }
            });
            layerFadeAnimator.setDuration(320);

            // init release animator set
            releaseAnimatorSet = new AnimatorSet();
            releaseAnimatorSet.playTogether(alphaOutAnimator, layerFadeAnimator);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // super.onDraw paints the text first, so the circles are layered over it; their alphas
            // stay at most 60 of 255, so the label remains visible.
            super.onDraw(canvas);
            if (firstDraw) {
                centerX = getWidth() * 1f / 2f;
                centerY = getHeight() * 1f / 2f;
                middleRadius = 0;
                rippleRadius = 0;
                maxRadius = Math.min(centerX, centerY) - AppLockUtils.dpToPx(2);
                firstDraw = false;
            }

            // Same three-circle order as RippleImageView, with no bitmap step.
            canvas.drawCircle(centerX, centerY, rippleRadius, blurPaint);
            canvas.drawCircle(centerX, centerY, maxRadius, fillPaint);
            canvas.drawCircle(centerX, centerY, middleRadius, layerPaint);
        }

    }

    /**
     * Callback type stored by setOnKeyboardClickListener; the codes the keys are built with are
     * the entries of keyValues, digits 0–9 or -1 for delete.
     */
    public interface OnKeyClickListener {
        public void onKeyClick(int keyCode);
    }
}
