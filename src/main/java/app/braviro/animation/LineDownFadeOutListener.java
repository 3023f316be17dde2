package app.braviro.animation;

import android.animation.Animator;

import com.oh.app.modules.braviro.view.LineDownView;

import app.core.main.Strings;

import h.r.b.o;

public final class LineDownFadeOutListener implements Animator.AnimatorListener {

    public final LineDownView.Line owner;

    public LineDownFadeOutListener(LineDownView.Line line) {
        this.owner = line;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        o.o00(animation, Strings.text(""));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        o.o00(animation, Strings.text(""));
        this.owner.visible = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        o.o00(animation, Strings.text(""));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        o.o00(animation, Strings.text(""));
    }
}
