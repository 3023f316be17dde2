/*
 * Two animator helpers. One gives an animator a linear interpolator. The other sets the animator's
 * duration and returns a new ArgbEvaluator for the caller to use.
 */
package base.anim.helper.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public final class MenuHelper {

    private MenuHelper() {
    }

    public static void resetAnimator(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    public static ArgbEvaluator setupColorAnimator(ValueAnimator animator, long duration) {
        animator.setDuration(duration);
        return new ArgbEvaluator();
    }
}
