/*
 * Clears a pattern dot's animator reference when that animator finishes, so the dot no longer
 * holds a finished animator.
 */
package app.applock.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oh.app.modules.applock.view.LockPatternView;

public class PatternAnimEndListener extends AnimatorListenerAdapter {
    public final LockPatternView patternView;
    public final LockPatternView.PatternDot dot;

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only the dot is touched here; patternView is stored but this callback does not use it.
        dot.animator = null;
    }

    public PatternAnimEndListener(LockPatternView patternView, LockPatternView.PatternDot dot) {
        this.patternView = patternView;
        this.dot = dot;
    }
}
