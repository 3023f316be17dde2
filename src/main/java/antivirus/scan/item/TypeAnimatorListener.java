/*
 * Runs the second stage of a DangerTypeItem row's exit. When the fade animator ends, it slides the
 * row left by its width over 500 ms with the same easing curve. It then runs a
 * TypeCallbackRunnable for the item. The other three callbacks only check their argument.
 */
package antivirus.scan.item;

import android.animation.Animator;

import androidx.core.view.ViewCompat;

import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class TypeAnimatorListener implements Animator.AnimatorListener {
    public final DangerViewHolder holder;
    public final DangerTypeItem item;

    public TypeAnimatorListener(DangerViewHolder holder, DangerTypeItem item) {
        this.holder = holder;
        this.item = item;
    }
    @Override
    public final void onAnimationStart(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.get(""));
    }

    /** Slides the item out to the left once the fade has finished. */
    @Override
    public final void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.get(""));
        // The end action fires only after the slide completes, so onComplete is reached about a
        // second after the click: 500 ms of fade plus 500 ms of slide.
        ViewCompat.animate(this.holder.itemView).translationX(-this.holder.itemView.getWidth()).setDuration(500L).setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)).withEndAction(new TypeCallbackRunnable(item)).start();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.get(""));
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, Strings.get(""));
    }
}
