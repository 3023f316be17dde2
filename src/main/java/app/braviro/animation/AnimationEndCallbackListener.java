package app.braviro.animation;

import android.animation.Animator;

import app.core.main.Strings;

import h.r.a.a_2;
import h.r.b.o;

public final class AnimationEndCallbackListener implements Animator.AnimatorListener {
    public final a_2 callback;

    public AnimationEndCallbackListener(a_2 function0) {
        this.callback = function0;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        o.o00(animator, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        o.o00(animator, Strings.text(""));
        this.callback.invoke();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        o.o00(animator, Strings.text(""));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        o.o00(animator, Strings.text(""));
    }
}
