/*
 * Moves a pattern dot in a straight line while a ValueAnimator runs, writing its current position
 * into the dot and redrawing the view on each frame.
 */
package app.applock.listener;

import android.animation.ValueAnimator;

import com.oh.app.modules.applock.view.LockPatternView;

public class PatternUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LockPatternView patternView;
    public final LockPatternView.PatternDot dot;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float-valued animator, such as one built with ofFloat; any other
        // value type throws ClassCastException here.
        float animatedFraction = (float) animation.getAnimatedValue();
        // Linear interpolation: with startX 100, endX 200 and fraction 0.25, currentX becomes
        // 100*0.75 + 200*0.25 = 125.
        dot.currentX = startX * (1 - animatedFraction) + endX * animatedFraction;
        dot.currentY = startY * (1 - animatedFraction) + endY * animatedFraction;
        // invalidate asks the view to redraw so the new currentX and currentY show on screen.
        patternView.invalidate();
    }

    public PatternUpdateListener(LockPatternView patternView, LockPatternView.PatternDot dot, float startX, float endX, float startY, float endY) {
        this.patternView = patternView;
        this.dot = dot;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }
}
