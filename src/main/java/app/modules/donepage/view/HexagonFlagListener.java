/*
 * Animator listener that sets the check flag of a DoneHexagonView to true as soon as its animation
 * starts. The other three callbacks only null-check their argument, and nothing in this listener
 * sets the flag back to false when the animation ends or is cancelled.
 */
package app.modules.donepage.view;

import android.animation.Animator;

import com.oh.app.modules.donepage.view.DoneHexagonView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class HexagonFlagListener implements Animator.AnimatorListener {
    public final DoneHexagonView view;

    public HexagonFlagListener(DoneHexagonView view) {
        this.view = view;
    }

    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        // The field is written directly on the view, and no invalidate call is made here.
        this.view.checkVisible = true;
    }
}
