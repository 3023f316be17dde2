/*
 * Chains the second stage of the boost animation. When the drain animator ends, onAnimationEnd
 * starts a 250 ms count-up from 0 to the current memory usage percent, which is drawn frame by
 * frame through ProgressUpdateListener. The end of that count-up goes to FeedbackAnimatorListener,
 * and the other callbacks only check their argument.
 */
package app.widget.boost;

import android.animation.Animator;
import android.animation.ValueAnimator;

import lib.text.codec.Strings;
import memory.MemoryStats;

import kotlin.jvm.internal.Intrinsics;

public final class BoostAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
        // Usage is read when the drain finishes, not when the tap happened, so the bar climbs back
        // to the figure measured after apps were stopped.
        ValueAnimator ofInt = ValueAnimator.ofInt(0, MemoryStats.getMemoryUsagePercent());
        ofInt.setDuration(250);
        ofInt.addUpdateListener(ProgressUpdateListener.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(ofInt, Strings.text(""));
        ofInt.addListener(new FeedbackAnimatorListener());
        ofInt.start();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }
}
