/*
 * Ends the first stage of a PermissionItem row's exit. When the fade animator finishes, it slides
 * the row left by its full width over 500 ms. It then runs a PermissionCallbackRunnable with the
 * stored callback and item. The start, cancel and repeat callbacks only check their argument.
 */
package antivirus.scan.item;

import android.animation.Animator;

import androidx.core.view.ViewCompat;

import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionAnimatorListener implements Animator.AnimatorListener {
    public final DangerViewHolder holder;
    public final Function1 callback;
    public final PermissionItem item;

    public PermissionAnimatorListener(DangerViewHolder holder, Function1 callback, PermissionItem item) {
        this.holder = holder;
        this.callback = callback;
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
        // Moving by the negative width puts the row just past the left edge. The end action runs
        // only after that slide finishes.
        ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getWidth()).setDuration(500L).setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)).withEndAction(new PermissionCallbackRunnable(this.callback, this.item)).start();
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
