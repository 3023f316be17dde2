/*
 * Keeps a ripple animator looping for as long as the ripple view's run flag stays set, and
 * restarts it at each repeat. After the flag is cleared, the next repeat cancels the animator and
 * invokes the view's callback if one is set. The start, end and cancel events only null-check
 * their argument.
 */
package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.oh.app.main.home.bee.view.RippleView;

import lib.text.codec.Strings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class RippleRepeatListener implements Animator.AnimatorListener {
   public final RippleView rippleView;
   public final ValueAnimator animator;

   public RippleRepeatListener(RippleView rippleView, ValueAnimator animator) {
      this.rippleView = rippleView;
      this.animator = animator;
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
      // keep repeating while the ripple should run, otherwise stop and notify
      if (this.rippleView.mainRippleShouldRun) {
         this.animator.start();
      } else {
         this.animator.cancel();
         // The callback may be null, and it runs after cancel(), when the animator has already
         // stopped.
         Function0<Unit> callback = this.rippleView.callback;
         if (callback != null) {
            callback.invoke();
         }
      }

   }

   @Override
   public void onAnimationStart(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, Strings.decode(""));
   }
}
