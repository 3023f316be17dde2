/*
 * Listener for an animator on one LineDownView line that clears the line's visible flag only once
 * the animation ends; the other callbacks just check their argument.
 */
package app.braviro.animation;

import android.animation.Animator;

import com.oh.app.modules.braviro.view.LineDownView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class LineDownFadeOutListener implements Animator.AnimatorListener {

    public final LineDownView.Line owner;

    public LineDownFadeOutListener(LineDownView.Line line) {
        this.owner = line;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.text(""));
        // Cleared at end, not start, so the flag stays true while the fade-out runs; since
        // onAnimationEnd also follows a cancel, a cancelled fade-out still leaves it false.
        this.owner.visible = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.text(""));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.text(""));
    }
}
