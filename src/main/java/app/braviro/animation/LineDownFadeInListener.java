/*
 * Listener for an animator on one LineDownView line that sets the line's visible flag when the
 * animation starts; end, cancel and repeat leave the flag as it is.
 */
package app.braviro.animation;

import android.animation.Animator;

import com.oh.app.modules.braviro.view.LineDownView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class LineDownFadeInListener implements Animator.AnimatorListener {

    public final LineDownView.Line owner;

    public LineDownFadeInListener(LineDownView.Line line) {
        this.owner = line;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
        // Set at start rather than end, so the flag is already true for the whole run; the
        // fade-out listener is what clears it again.
        this.owner.visible = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }
}
