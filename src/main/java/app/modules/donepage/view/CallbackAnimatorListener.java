/*
 * Adapts a Kotlin no-argument function to Android's Animator.AnimatorListener, so that the
 * function runs when an animation it is attached to ends. The start, repeat and cancel callbacks
 * do nothing beyond checking that the animator argument is non-null.
 */
package app.modules.donepage.view;

import android.animation.Animator;

import lib.text.codec.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAnimatorListener implements Animator.AnimatorListener {
    public final Function0<Unit> callback;

    public void onAnimationCancel(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
        // Android also calls onAnimationEnd after onAnimationCancel, so a cancelled animation runs
        // the callback too.
        this.callback.invoke();
    }

    public void onAnimationRepeat(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public void onAnimationStart(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
    }

    public CallbackAnimatorListener(Function0<Unit> callback) {
        this.callback = callback;
    }
}
