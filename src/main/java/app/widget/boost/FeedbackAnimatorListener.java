/*
 * Ends the boost sequence when the count-up animator finishes. It clears animatedPercent and
 * boostAnimator, so BoostWidgetController resumes normal refreshes and accepts a new tap, and then
 * shows a short feedback toast. The other callbacks only check their argument.
 */
package app.widget.boost;

import android.animation.Animator;
import android.content.Context;
import android.widget.Toast;

import com.oh.app.R;

import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
        // Both resets are needed: -1 reopens updateWidgets and showAnimatedPercent's guard, and
        // null lets the next tap build a new drain.
        BoostWidgetController.animatedPercent = -1;
        BoostWidgetController.boostAnimator = null;
        Context context = AppContext.getContext();
        Toast.makeText(context, context.getString(R.string.app_widget_optimizer_feedback), 0)
                .show();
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
