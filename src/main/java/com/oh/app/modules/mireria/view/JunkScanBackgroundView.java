/*
 * Paints a diagonal two-colour gradient behind the scan screen and blends it between three colour
 * pairs. It starts on the has-garbage pair. Two static ValueAnimator callbacks do the blending:
 * one goes from the has-garbage pair to the mid pair, the other from the mid pair to the
 * no-garbage pair. Each writes into a caller-supplied array, passes the dark colour to a callback
 * and reapplies the gradient. An AnimatorSet held in colorAnimator is cancelled on detach.
 */
package com.oh.app.modules.mireria.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.oh.app.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;

import java.util.LinkedHashMap;

public final class JunkScanBackgroundView extends View {

    public final GradientDrawable background;
    public AnimatorSet colorAnimator;
    public final int hasGarbageDarkColor;
    public final int hasGarbageLightColor;
    public final int midGarbageDarkColor;
    public final int midGarbageLightColor;
    public final int noGarbageDarkColor;
    public final int noGarbageLightColor;
    /**
     * One evaluator is shared by both callbacks to blend colours channel by channel.
     */
    public final ArgbEvaluator argbEvaluator;

    public JunkScanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        // unused view cache
        new LinkedHashMap<>();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        this.background = gradientDrawable;
        this.noGarbageLightColor = DimensionUtils.getColor(R.color.main_no_garbage_color_light);
        this.noGarbageDarkColor = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
        this.hasGarbageLightColor = DimensionUtils.getColor(R.color.main_has_garbage_color_light);
        this.hasGarbageDarkColor = DimensionUtils.getColor(R.color.main_has_garbage_color_dark);
        this.midGarbageLightColor = DimensionUtils.getColor(R.color.junk_mid_garbage_color_light);
        this.midGarbageDarkColor = DimensionUtils.getColor(R.color.junk_mid_garbage_color_dark);
        this.argbEvaluator = new ArgbEvaluator();
        // The dark colour goes first, so under TR_BL it sits at the top-right corner.
        this.background.setColors(new int[]{this.hasGarbageDarkColor, this.hasGarbageLightColor});
        setBackground(this.background);
    }

    // The gradient the scan starts from
    public final int getStartColor() {
        return hasGarbageDarkColor;
    }

    /**
     * The light has-garbage colour, which is the second colour of the starting gradient.
     */
    public final int getEndColor() {
        return hasGarbageLightColor;
    }

    public static final void updateGradientTowardHasGarbage(int[] midToLightColors, JunkScanBackgroundView view, Function1 midColorConsumer, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(midToLightColors, Strings.decode(""));
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(midColorConsumer, Strings.decode(""));
        // Fraction 0 gives the has-garbage dark colour and fraction 1 gives the mid dark colour.
        Object evaluatedDark = view.argbEvaluator.evaluate(animation.getAnimatedFraction(), Integer.valueOf(view.hasGarbageDarkColor), Integer.valueOf(view.midGarbageDarkColor));
        if (evaluatedDark != null) {
            // The array is reused across frames: index 0 holds the dark stop and index 1 the light
            // stop, so it needs at least two entries.
            midToLightColors[0] = ((Integer) evaluatedDark).intValue();
            Object evaluatedLight = view.argbEvaluator.evaluate(animation.getAnimatedFraction(), Integer.valueOf(view.hasGarbageLightColor), Integer.valueOf(view.midGarbageLightColor));
            if (evaluatedLight != null) {
                midToLightColors[1] = ((Integer) evaluatedLight).intValue();
                // Only the blended dark colour goes to the consumer, and only after both stops are
                // written.
                midColorConsumer.invoke(midToLightColors[0]);
                view.background.setColors(midToLightColors);
                view.setBackground(view.background);
                return;
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    public static final void updateGradientTowardNoGarbage(int[] midToDarkColors, JunkScanBackgroundView view, Function1 midColorConsumer, ValueAnimator animation) {
        Intrinsics.checkNotNullParameter(midToDarkColors, Strings.decode(""));
        Intrinsics.checkNotNullParameter(view, Strings.decode(""));
        Intrinsics.checkNotNullParameter(midColorConsumer, Strings.decode(""));
        // The second stage starts from the mid colours, where the first stage ends, and reaches
        // the no-garbage colours. Run in sequence, the two stages move the gradient through all
        // three pairs without a jump.
        Object evaluatedDark = view.argbEvaluator.evaluate(animation.getAnimatedFraction(), Integer.valueOf(view.midGarbageDarkColor), Integer.valueOf(view.noGarbageDarkColor));
        if (evaluatedDark != null) {
            midToDarkColors[0] = ((Integer) evaluatedDark).intValue();
            Object evaluatedLight = view.argbEvaluator.evaluate(animation.getAnimatedFraction(), Integer.valueOf(view.midGarbageLightColor), Integer.valueOf(view.noGarbageLightColor));
            if (evaluatedLight != null) {
                midToDarkColors[1] = ((Integer) evaluatedLight).intValue();
                // Works like the first stage: the dark stop goes to the consumer and the array is
                // updated in place.
                midColorConsumer.invoke(midToDarkColors[0]);
                view.background.setColors(midToDarkColors);
                view.setBackground(view.background);
                return;
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimatorSet animatorSet = this.colorAnimator;
        if (animatorSet != null) {
            // Stops the colour blending so no callback keeps updating a detached view.
            animatorSet.cancel();
        }
    }
}
