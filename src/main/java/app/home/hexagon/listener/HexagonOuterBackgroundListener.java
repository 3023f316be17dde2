/*
 * When the observed animation ends, stops the background view's rotation and then runs a callback
 * supplied by the creator, in that order. Because Android's Animator.cancel also reports
 * onAnimationEnd, a cancelled animation triggers both steps as well; the other callbacks only
 * check that their argument is non-null.
 */
package app.home.hexagon.listener;

import android.animation.Animator;

import com.oh.app.main.home.view.HexagonOuterBackgroundView;

import lib.text.codec.Strings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HexagonOuterBackgroundListener implements Animator.AnimatorListener {

    /**
     * Invoked with no null check, so it must be non-null; its return value is discarded.
     */
    public final Function0 onEndAction;
    public final HexagonOuterBackgroundView view;

    public HexagonOuterBackgroundListener(HexagonOuterBackgroundView view, Function0 onEndAction) {
        this.view = view;
        this.onEndAction = onEndAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
        view.rotationAnimator.cancel();
        onEndAction.invoke();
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
