/*
 * Animates 25 coloured circles that start below the view and rise up through it after startAnim.
 * The circles are drawn only while each is flagged visible. The constructor fixes each bubble's
 * radius and alpha. startAnim randomises positions from the current size and restarts a one-shot
 * decelerating animator. Each frame of that animator recomputes every bubble's y and visibility,
 * then triggers onDraw, which reads the same shared list. addBubbleColors may be called at any
 * time to recolour the bubbles. startAnim needs a laid-out view, because with a zero size every
 * bubble starts at x 0 and y 0.
 */
package com.oh.app.modules.batterysaver.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;

import java.util.ArrayList;
import java.util.Random;

public final class BubbleView extends View {
    public int viewWidth;
    public int viewHeight;
    public float centerX;
    public float centerY;
    public final ArrayList<Bubble> bubbles;
    public final Random random;
    public Paint paint;
    public final int maxRadius;
    public final int minRadius;
    private final int bubbleCount;

    private final ValueAnimator bubbleAnimator;

    public static final class Bubble {
        public boolean visible;

        public int radius;

        public float x;

        public float y;

        public float startY;

        public int color = 0xFFFFFFFF;

        public int alpha = 0xFF;
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int i = 0;
        bubbles = MenuHelper.newArrayList();
        random = new Random();
        paint = new Paint(1);
        maxRadius = 17;
        minRadius = 10;
        bubbleCount = 25;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0F, 1.0F);
        bubbleAnimator = ofFloat;
        int i2 = bubbleCount;
        while (i < i2) {
            i++;
            Bubble bubble = new Bubble();
            // nextInt(0xFF) yields 0..254, so a bubble's alpha is never fully opaque.
            bubble.alpha = random.nextInt(0xFF);
            // nextInt(7) + 10 gives a radius of 10..16 pixels, since the upper bound is exclusive.
            bubble.radius = random.nextInt(maxRadius - minRadius) + minRadius;
            bubbles.add(bubble);
        }
        bubbleAnimator.setDuration(1400L);
        bubbleAnimator.setStartDelay(360L);
        bubbleAnimator.setInterpolator(new DecelerateInterpolator());
        bubbleAnimator.addUpdateListener(animation -> updateBubbles(animation));
    }

    private void updateBubbles(ValueAnimator animation) {
        for (Bubble bubble : bubbles) {
            // The travel is twice the height, so any start between h and 2h-1 ends above the top.
            // With h=400 and startY=600, fraction 0.5 gives y=200 and fraction 1 gives y=-200.
            bubble.y = bubble.startY - animation.getAnimatedFraction() * (viewHeight * 2);
            // hidden when inside the view's vertical band, or near the top in the middle area
            bubble.visible = !(bubble.y < bubble.radius && bubble.y > viewHeight - bubble.radius) &&
                    !(bubble.y < DimensionUtils.toPx(16) + bubble.radius
                            && bubble.x > viewWidth / 6.0F && bubble.x < viewWidth / 6.0F * 5);
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bubble bubble : bubbles) {
            if (bubble.visible) {
                paint.setColor(bubble.color);
                // setColor also replaces the alpha with the colour's own, so the bubble's alpha
                // must be applied after it.
                paint.setAlpha(bubble.alpha);
                canvas.drawCircle(bubble.x, bubble.y, bubble.radius, paint);
            }
        }
    }

    /**
     * Exposes the animator so callers can attach listeners or coordinate with other animations.
     * Starting it directly skips the repositioning done by startAnim.
     */
    public final ValueAnimator getBubbleUpAnimator() {
        return bubbleAnimator;
    }

    // The bubbles take the icon's palette colours in turn.
    public final void addBubbleColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        // Colours are reused cyclically by index. With 3 colours, bubbles 0, 3, 6 and so on get
        // colors[0]. A null or empty array keeps the current colours, which are white by default.
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).color = colors[i % colors.length];
        }
    }

    // Places the bubbles below the view at random and lets them rise through it.
    public final void startAnim() {
        // Cancelling first stops a running animation from moving the bubbles while they are being
        // repositioned, and start then replays from fraction 0.
        bubbleAnimator.cancel();
        for (Bubble bubble : bubbles) {
            // Random.nextInt throws for a bound of 0, so an unmeasured view falls back to 0
            // instead.
            bubble.x = viewWidth > 0 ? random.nextInt(viewWidth) : 0;
            bubble.startY = viewHeight + (viewHeight > 0 ? random.nextInt(viewHeight) : 0);
            bubble.y = bubble.startY;
            // Keeps every bubble hidden during the 360ms start delay, until the first update sets
            // visibility.
            bubble.visible = false;
        }
        bubbleAnimator.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
}
