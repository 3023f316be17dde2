package animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.oh.app.main.home.bee.view.RippleView;

import app.Strings;

import h.l_2;
import h.r.a.a_2;
import h.r.b.o;

public final class RippleRepeatListener implements Animator.AnimatorListener {
   public final RippleView rippleView;
   public final ValueAnimator animator;

   public RippleRepeatListener(RippleView rippleView, ValueAnimator animator) {
      this.rippleView = rippleView;
      this.animator = animator;
   }

   @Override
   public void onAnimationCancel(Animator animation) {
      o.o00(animation, Strings.decode(""));
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      o.o00(animation, Strings.decode(""));
   }

   @Override
   public void onAnimationRepeat(Animator animation) {
      o.o00(animation, Strings.decode(""));
      // keep repeating while the ripple should run, otherwise stop and notify
      if (this.rippleView.mainRippleShouldRun) {
         this.animator.start();
      } else {
         this.animator.cancel();
         a_2<l_2> callback = this.rippleView.callback;
         if (callback != null) {
            callback.invoke();
         }
      }

   }

   @Override
   public void onAnimationStart(Animator animation) {
      o.o00(animation, Strings.decode(""));
   }
}
