/*
 * Runs a ripple one cycle at a time: each time the observed animation repeats, the view's
 * singleRippleShouldRun flag decides whether animator is started again or cancelled. On a stop,
 * the view's optional onRippleEnd callback is notified; the start, end and cancel callbacks only
 * check that their argument is non-null.
 */
package app.home.hexagon.listener;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.oh.app.main.home.view.HexagonRippleView;

import lib.text.codec.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class HexagonRippleListener implements Animator.AnimatorListener {

    /**
     * The repeat handler drives this animator directly, not the animation passed to the callback.
     */
    public final ValueAnimator animator;
    public final HexagonRippleView view;

    public HexagonRippleListener(HexagonRippleView view, ValueAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
        // Restart for another round while the ripple should keep running, otherwise stop and notify.
        if (view.singleRippleShouldRun) {
            animator.start();
        } else {
            animator.cancel();
            // A null callback is allowed; the animator has already been cancelled either way.
            Function0<Unit> onRippleEnd = view.onRippleEnd;
            if (onRippleEnd != null) {
                onRippleEnd.invoke();
            }
        }
    }
}
