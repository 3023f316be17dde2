/*
 * Hides the second circle of the auto-clean screen once its animation ends by setting that
 * circle's alpha to 0 on the owning activity. The start, cancel and repeat callbacks only check
 * that the animator passed in is not null. Ending the animation, rather than cancelling it, is
 * what leaves the circle invisible.
 */
package app.mireria.scan;

import android.animation.Animator;

import lib.text.codec.Strings;

import com.oh.app.R;
import com.oh.app.common.view.CircleView;
import com.oh.app.modules.mireria.MireRiaAutoCleanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CircleView2FadeListener implements Animator.AnimatorListener {
    /**
     * The activity whose cached views are searched for circleView2 when the animation ends.
     */
    public final MireRiaAutoCleanActivity activity;

    public CircleView2FadeListener(MireRiaAutoCleanActivity mireRiaAutoCleanActivity) {
        this.activity = mireRiaAutoCleanActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    /**
     * Sets the alpha of circleView2 to 0 so the circle stays hidden after the last frame. A
     * cancelled animation does not reach this method, so in that case the circle keeps whatever
     * alpha it last had.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        ((CircleView) this.activity.findCachedView(R.id.circleView2)).setAlpha(0.0f);
    }
}
