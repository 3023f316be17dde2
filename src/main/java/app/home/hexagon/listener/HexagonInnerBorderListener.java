/*
 * Stops a hexagon border view's rotation once the animation this listener observes ends. Only
 * onAnimationEnd acts; the start, cancel and repeat callbacks just verify that their argument is
 * non-null, throwing if it is null.
 */
package app.home.hexagon.listener;

import android.animation.Animator;

import com.oh.app.main.home.view.HexagonInnerBorderView;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class HexagonInnerBorderListener implements Animator.AnimatorListener {

    public final HexagonInnerBorderView view;

    public HexagonInnerBorderListener(HexagonInnerBorderView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
        // Nothing else in this class stops the rotation, so the end of the observed animation is
        // what halts it.
        view.rotationAnimator.cancel();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }
}
