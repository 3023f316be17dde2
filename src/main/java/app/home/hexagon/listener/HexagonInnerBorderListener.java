package app.home.hexagon.listener;

import android.animation.Animator;

import com.oh.app.main.home.view.HexagonInnerBorderView;

import app.modules.main.Strings;

import h.r.b.Intrinsics;

public final class HexagonInnerBorderListener implements Animator.AnimatorListener {

    public final HexagonInnerBorderView view;

    public HexagonInnerBorderListener(HexagonInnerBorderView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Intrinsics.o00(animation, Strings.decode(""));

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.o00(animation, Strings.decode(""));
        view.rotationAnimator.cancel();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Intrinsics.o00(animation, Strings.decode(""));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Intrinsics.o00(animation, Strings.decode(""));
    }
}
