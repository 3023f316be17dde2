/*
 * A Runnable that, when run, asks LockPatternView to animate one dot's radius from half of dotSize
 * to half of activeDotSize.
 */
package app.applock.listener;

import com.oh.app.modules.applock.view.LockPatternView;

public class PatternCenterRunnable implements Runnable {
    public final LockPatternView patternView;
    public final LockPatternView.PatternDot dot;

    @Override
    public void run() {
        // The three null arguments and 192 are passed straight to animateRadius, whose handling of
        // them is defined in LockPatternView.
        patternView.animateRadius(patternView.dotSize / 2, patternView.activeDotSize / 2, 192, null, dot, null);
    }

    public PatternCenterRunnable(LockPatternView patternView, LockPatternView.PatternDot dot) {
        this.patternView = patternView;
        this.dot = dot;
    }
}
