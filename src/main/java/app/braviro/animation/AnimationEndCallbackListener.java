/*
 * Adapts a Kotlin no-argument function to an Animator listener so that the function runs when the
 * animation ends; the other three callbacks only check their argument.
 */
package app.braviro.animation;

import android.animation.Animator;

import lib.text.codec.Strings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AnimationEndCallbackListener implements Animator.AnimatorListener {
    public final Function0 callback;

    public AnimationEndCallbackListener(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // A null animator throws here before anything else runs.
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.text(""));
        // Android also delivers onAnimationEnd after a cancel, so a cancelled animation still runs
        // the callback.
        this.callback.invoke();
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
