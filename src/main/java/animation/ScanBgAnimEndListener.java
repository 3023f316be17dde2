/*
 * When the animation it listens to ends, stops the view's rotation animator and clears its
 * scanning flag, so rotation and scan state end together with that animation.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.oh.app.main.home.bee.view.InnerScanBgView;

public final class ScanBgAnimEndListener extends AnimatorListenerAdapter {
   public final InnerScanBgView view;

   public ScanBgAnimEndListener(InnerScanBgView view) {
      super();
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      InnerScanBgView scanBgView = this.view;
      scanBgView.rotationAnimator.cancel();
      scanBgView.scanning = false;
   }
}
