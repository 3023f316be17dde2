/*
 * Draws 20 white vertical line segments that slide downward, fade and lengthen as an animator
 * runs. updateLine sets each Line's state from the animator's fraction and the view height
 * recorded in onSizeChanged. onDraw then strokes every line whose visible flag is set, and any
 * stored AnimatorSet is cancelled on detach.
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
import f.j.b.j.a.DimensionUtils;

import java.util.ArrayList;
import java.util.Random;

public final class LineDownView extends View {
    public AnimatorSet animatorSet;
    public int height;

    public final ArrayList<Line> lines;
    public final int lineCount;
    public Paint paint;
    public float progressScale;
    public final Random random;
    public int width;
    public float lastX;

    public LineDownView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "");
        Intrinsics.checkNotNullParameter(context, "");
        this.lines = new ArrayList<>();
        this.random = new Random();
        Paint paint = new Paint(1);
        paint.setStrokeWidth(DimensionUtils.dp2px(1.5f));
        // -1 is opaque white; onDraw later changes only the alpha, so every line stays white.
        paint.setColor(-1);
        this.paint = paint;
        this.lineCount = 20;
        int i = this.lineCount - 1;
        if (i >= 0) {
            int i2 = 0;
            while (true) {
                int i3 = i2 + 1;
                this.lines.add(new Line());
                if (i2 == i) {
                    return;
                } else {
                    i2 = i3;
                }
            }
        }
    }

    public static final void updateLine(Line line, LineDownView view, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(line, Strings.decode(""));
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        // y moves down from startY by one full view height: with height 800 and startY 100,
        // fraction 0.25 gives y 300.
        line.y = valueAnimator.getAnimatedFraction() * view.height + line.startY;
        // Alpha fades linearly to 0 and the cast truncates: maxAlpha 127 at fraction 0.5 gives
        // 63.5, stored as 63.
        line.alpha = (int) ((1 - valueAnimator.getAnimatedFraction()) * line.maxAlpha);
        // Length grows from 0 at fraction 0 to maxLength at fraction 1.
        line.length = valueAnimator.getAnimatedFraction() * line.maxLength;
        view.postInvalidate();
    }

    public static void onLineUpdate(Line line, LineDownView view, ValueAnimator valueAnimator) {
        updateLine(line, view, valueAnimator);
    }

    public int getViewWidth() {
        return width;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, Strings.decode(""));
        super.onDraw(canvas);
        for (Line line : this.lines) {
            // visible starts false and no method of this view sets it, so a line is drawn only
            // after something assigns visible = true.
            if (line.visible) {
                this.paint.setAlpha(line.alpha);
                // Each segment is vertical, running from y down to y + length at the line's fixed
                // x.
                canvas.drawLine(line.x, line.y, line.x, line.y + line.length, this.paint);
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
     * alpha and maxAlpha start at 127, about half of full opacity 255.
     */
    public static final class Line {
        public int alpha;
        public float startY;
        public float length;

        public float maxLength;
        public int maxAlpha;
        public long delay;
        public boolean visible;
        public float x;
        public float y;

        public Line() {
            this.maxLength = DimensionUtils.dp2pxInt(450);
            this.alpha = 127;
            this.maxAlpha = 127;
        }
    }
}
