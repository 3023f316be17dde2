/*
 * Animates a displayed byte count from its last value to a new one, showing the number and its
 * unit in two TextViews. animateTo starts a linear ValueAnimator, and updateText reformats every
 * frame through SizeFormatter. Listeners set the animating flag at start, and at the end they
 * record the target and clear the flag. lastValue and animating are shared between animateTo calls
 * and these animator callbacks.
 */
package app.wifisecurity.stability;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import lib.text.codec.Strings;
import app.util.SizeFormatter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NumberTickAnimator {
    /**
     * Set true when an animation starts and false when it ends. animateTo reads it to skip
     * unforced requests.
     */
    public AtomicBoolean animating;
    /**
     * Sets the animation speed: 4096 units of value per millisecond.
     */
    public final float divisor = 4096.0f;
    /**
     * The value reached when the last animation ended; it starts at 0.
     */
    public long lastValue;
    public final TextView unitView;
    public final TextView valueView;

    public static final void updateText(NumberTickAnimator numberTickAnimator, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(numberTickAnimator, Strings.decode(""));
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        float floatValue = (Float) animatedValue;
        // The formatted text holds the number and its unit separated by a space.
        String format = Intrinsics.stringPlus(SizeFormatter.FileSizeFormatter.format((long) floatValue, true), Strings.decode(""));
        // Index 0 is the text before the first space and index 1 the text after it, so the
        // formatted text needs at least one space.
        numberTickAnimator.valueView.setText((CharSequence) StringsKt.split(format, new String[]{" "}, false, 0).get(0));
        numberTickAnimator.unitView.setText((CharSequence) StringsKt.split(format, new String[]{" "}, false, 0).get(1));
    }

    public NumberTickAnimator(TextView textView, TextView textView2) {
        Intrinsics.checkNotNullParameter(textView, Strings.decode(""));
        Intrinsics.checkNotNullParameter(textView2, Strings.decode(""));
        this.valueView = textView;
        this.unitView = textView2;
        this.animating = new AtomicBoolean(false);
    }

    public final void animateTo(long j, boolean z) {
        // Passing z as true starts even while another animation runs. Otherwise the call is
        // ignored while animating, and the flag is only set once an animator has actually started.
        if (z || !this.animating.get()) {
            boolean z2 = false;
            // A target equal to lastValue does nothing and leaves the text unchanged.
            if (j == this.lastValue) {
                z2 = true;
            }
            if (!z2) {
                String str = Strings.decode("");
                ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{(float) this.lastValue, (float) j});
                Intrinsics.checkNotNullExpressionValue(ofFloat, str);
                // Duration in ms is |j − lastValue| / 4096: going from 0 to 8,192,000 takes 2000
                // ms, and a difference under 4096 gives 0 ms.
                ofFloat.setDuration((long) (((float) Math.abs(j - this.lastValue)) / this.divisor));
                ofFloat.setInterpolator(new LinearInterpolator());
                // The first listener only marks the animation as running when it starts.
                ofFloat.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                        NumberTickAnimator.this.animating.set(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }
                });
                // lastValue becomes j only when the animation ends. A forced animation started
                // midway therefore begins from the old lastValue, not from the value currently
                // shown.
                ofFloat.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                        NumberTickAnimator numberTickAnimator = NumberTickAnimator.this;
                        numberTickAnimator.lastValue = j;
                        numberTickAnimator.animating.set(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, Strings.decode(""));
                    }
                });
                // Each frame rewrites both the number and the unit views.
                ofFloat.addUpdateListener(animation -> updateText(this, animation));
                ofFloat.start();
            }
        }
    }
}
