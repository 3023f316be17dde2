/*
 * Listens to an animation on the hexagon border view and starts the view's outer and crop pulse
 * animators when it ends. The start, repeat and cancel callbacks only check their argument for
 * null.
 */
package app.batterysaver.anim;

import android.animation.Animator;

import com.oh.app.modules.batterysaver.view.HexagonBorderView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

/**
 * Starts the border view's pulse animators once the animation ends.
 */
public final class HexagonAnimationListener implements Animator.AnimatorListener {
    public final HexagonBorderView borderView;

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public HexagonAnimationListener(HexagonBorderView borderView) {
        this.borderView = borderView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        // Android's Animator calls onAnimationEnd after a cancel as well, so the pulses start even
        // when the watched animation is cancelled.
        borderView.outerPulseAnimator.start();
        borderView.cropPulseAnimator.start();
    }
}
