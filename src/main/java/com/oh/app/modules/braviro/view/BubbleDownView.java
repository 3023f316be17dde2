/*
 * Holds 25 circles of random size and alpha and moves them vertically through animator callbacks.
 * onSizeChanged records width and height, which the static update methods use to set each bubble's
 * y and visible flag before requesting a redraw. onDraw then paints every visible bubble with one
 * shared Paint, and any stored AnimatorSet is cancelled on detach.
 */
package com.oh.app.modules.braviro.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;

import java.util.ArrayList;
import java.util.Random;

public final class BubbleDownView extends View {
    public float animationOffset;
    public AnimatorSet animatorSet;
    public final ArrayList<Bubble> bubbles;
    public final int bubbleCount;
    public int height;
    public final int maxRadius;
    public final int minRadius;
    public Paint paint;
    public final Random random;
    public int width;
    public float baseOffset;
    public float lastX;
    public float lastY;

    public BubbleDownView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(context, "");
        this.bubbles = new ArrayList<>();
        this.random = new Random();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, giving smooth circle edges.
        this.paint = new Paint(1);
        this.maxRadius = 17;
        this.minRadius = 10;
        this.bubbleCount = 25;
        // Loops i2 from 0 up to bubbleCount - 1 inclusive, so 25 bubbles are added; the return
        // simply ends the constructor after the last one.
        int i = this.bubbleCount - 1;
        if (i >= 0) {
            int i2 = 0;
            while (true) {
                int i3 = i2 + 1;
                Bubble bubble = new Bubble();
                bubble.alpha = this.random.nextInt(255);
                // nextInt(17 - 10) yields 0 to 6, so radii run from 10 to 16 and maxRadius itself
                // is never reached; the alpha above is 0 to 254.
                bubble.radius = this.random.nextInt(this.maxRadius - this.minRadius) + this.minRadius;
                this.bubbles.add(bubble);
                if (i2 != i) {
                    i2 = i3;
                } else {
                    return;
                }
            }
        }
    }

    public static final void updateBubble(Bubble bubble, BubbleDownView view, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(bubble, Strings.decode(""));
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // The bubble travels twice the view height over one run: with height 1000 and baseY -1000,
        // fraction 0 gives y -1000, 0.5 gives 0 and 1 gives 1000.
        bubble.y = bubble.baseY + (valueAnimator.getAnimatedFraction() * (view.height * 2));
        bubble.visible = !(bubble.y < ((float) bubble.radius)) || !(bubble.y > ((float) (view.height - bubble.radius)));
        view.postInvalidate();
    }

    // Moves the bubble from its start to its end height
    public static void onBubbleUpdate(Bubble bubble, BubbleDownView view, ValueAnimator valueAnimator) {
        bubble.y = bubble.startY + (bubble.endY - bubble.startY) * valueAnimator.getAnimatedFraction();
        // A bubble counts as visible while part of it can overlap the view: with radius 10 and
        // height 1000, y -5 is visible but y -15 and y 1015 are not.
        bubble.visible = bubble.y > -bubble.radius && bubble.y < view.height + bubble.radius;
        view.postInvalidate();
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        for (Bubble it : this.bubbles) {
            if (it.visible) {
                // setAlpha must follow setColor, because setColor also replaces the paint's alpha
                // with the colour's own alpha byte.
                this.paint.setColor(it.color);
                this.paint.setAlpha(it.alpha);
                canvas.drawCircle(it.x, it.y, it.radius, this.paint);
            }
        }
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.width = i;
        this.height = i2;
    }

    /**
     * color -1 is opaque white; the view's constructor replaces the default alpha of 255 with a
     * random value.
     */
    public static final class Bubble {
        public int alpha;
        public int color;
        public long delay;
        public int radius;
        public float startY;
        public float endY;
        public float baseY;
        public boolean visible;
        public float x;
        public float y;

        public Bubble() {
            color = -1;
            alpha = 255;
        }
    }
}
