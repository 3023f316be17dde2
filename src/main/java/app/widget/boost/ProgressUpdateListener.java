/*
 * Frame callback for the count-up from 0 to the usage measured after the boost. Each integer value
 * becomes animatedPercent and is redrawn into the view widget at once, and a null value throws.
 */
package app.widget.boost;

import android.animation.ValueAnimator;

import lib.text.codec.Strings;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Shared singleton that keeps no state of its own.
     */
    public static final ProgressUpdateListener INSTANCE = new ProgressUpdateListener();

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BoostWidgetController boostWidgetController = BoostWidgetController.INSTANCE;
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue != null) {
            BoostWidgetController.animatedPercent = ((Integer) animatedValue).intValue();
            BoostWidgetController.INSTANCE.showAnimatedPercent();
            return;
        }
        throw new NullPointerException(Strings.text(""));
    }
}
