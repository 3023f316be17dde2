package app.braviro.animation;

import android.animation.Animator;

import com.oh.app.modules.braviro.view.LineDownView;

import app.core.main.Strings;

import h.r.b.o;

public final class LineDownFadeInListener implements Animator.AnimatorListener {

    public final LineDownView.Line owner;

    public LineDownFadeInListener(LineDownView.Line line) {
        this.owner = line;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        o.o00(animator, Strings.text(""));
        this.owner.visible = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        o.o00(animator, Strings.text(""));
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
