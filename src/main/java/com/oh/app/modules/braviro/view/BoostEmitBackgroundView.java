/*
 * Paints this view's background with a two-colour GradientDrawable and animates that pair between
 * three stored colour pairs. The constructor loads six colours and starts on the has-garbage pair.
 * updateColorsForward, driven by a ValueAnimator's fraction, blends that pair toward the mid pair,
 * and updateColorsReverse blends the mid pair toward the no-garbage pair. Both write into a
 * caller-owned int array, pass its first (dark) colour to a callback, then reapply the drawable.
 * An AnimatorSet stored in animatorSet is cancelled when the view leaves the window.
 */
package com.oh.app.modules.braviro.view;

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

public final class BoostEmitBackgroundView extends View {
    public AnimatorSet animatorSet;
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public final GradientDrawable gradientDrawable;
    public final int hasGarbageColorDark;
    public final int hasGarbageColorLight;
    public final int midGarbageColorDark;
    public final int midGarbageColorLight;
    public final int noGarbageColorDark;
    public final int noGarbageColorLight;

    public BoostEmitBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap<>();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // With TR_BL the gradient runs from the top-right corner to the bottom-left, so array
        // index 0 (the dark colour) sits top-right.
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        this.gradientDrawable = gradientDrawable;
        this.noGarbageColorLight = DimensionUtils.getColor(R.color.main_no_garbage_color_light);
        this.noGarbageColorDark = DimensionUtils.getColor(R.color.main_no_garbage_color_dark);
        this.hasGarbageColorLight = DimensionUtils.getColor(R.color.main_has_garbage_color_light);
        this.hasGarbageColorDark = DimensionUtils.getColor(R.color.main_has_garbage_color_dark);
        this.midGarbageColorLight = DimensionUtils.getColor(R.color.junk_mid_garbage_color_light);
        this.midGarbageColorDark = DimensionUtils.getColor(R.color.junk_mid_garbage_color_dark);
        // Starting on the has-garbage pair matches what updateColorsForward produces at fraction
        // 0, so the first animated frame does not jump.
        gradientDrawable.setColors(new int[]{this.hasGarbageColorDark, this.hasGarbageColorLight});
        setBackground(gradientDrawable);
    }

    /**
     * ArgbEvaluator blends each of the four ARGB channels linearly by the fraction f: f = 0 gives
     * the has-garbage colour, f = 1 the mid colour, and f = 0.5 the halfway value per channel.
     * iArr is overwritten in place, so one array can be reused across frames; it must hold at
     * least two entries or the second write fails.
     */
    public static final void updateColorsForward(int[] iArr, BoostEmitBackgroundView boostEmitBackgroundView, Function1<? super Integer, ?> colorCallback, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(iArr, Strings.decode(""));
        Intrinsics.checkNotNullParameter(boostEmitBackgroundView, Strings.decode(""));
        Intrinsics.checkNotNullParameter(colorCallback, Strings.decode(""));
        Object evaluate = boostEmitBackgroundView.argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(boostEmitBackgroundView.hasGarbageColorDark), Integer.valueOf(boostEmitBackgroundView.midGarbageColorDark));
        // The null checks guard the unboxing casts; a null result throws NullPointerException
        // instead of writing into iArr.
        if (evaluate != null) {
            iArr[0] = ((Integer) evaluate).intValue();
            Object evaluate2 = boostEmitBackgroundView.argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(boostEmitBackgroundView.hasGarbageColorLight), Integer.valueOf(boostEmitBackgroundView.midGarbageColorLight));
            if (evaluate2 != null) {
                iArr[1] = ((Integer) evaluate2).intValue();
                // The callback gets only the dark colour, and it runs before the drawable is
                // updated.
                colorCallback.invoke(iArr[0]);
                boostEmitBackgroundView.gradientDrawable.setColors(iArr);
                boostEmitBackgroundView.setBackground(boostEmitBackgroundView.gradientDrawable);
                return;
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    /**
     * Same steps as updateColorsForward, but from the mid pair to the no-garbage pair; since the
     * mid pair ends one run and starts the other, running this after a forward run that reached
     * fraction 1 continues without a colour jump.
     */
    public static final void updateColorsReverse(int[] iArr, BoostEmitBackgroundView boostEmitBackgroundView, Function1<? super Integer, ?> colorCallback, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(iArr, Strings.decode(""));
        Intrinsics.checkNotNullParameter(boostEmitBackgroundView, Strings.decode(""));
        Intrinsics.checkNotNullParameter(colorCallback, Strings.decode(""));
        Object evaluate = boostEmitBackgroundView.argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(boostEmitBackgroundView.midGarbageColorDark), Integer.valueOf(boostEmitBackgroundView.noGarbageColorDark));
        if (evaluate != null) {
            iArr[0] = ((Integer) evaluate).intValue();
            Object evaluate2 = boostEmitBackgroundView.argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(boostEmitBackgroundView.midGarbageColorLight), Integer.valueOf(boostEmitBackgroundView.noGarbageColorLight));
            if (evaluate2 != null) {
                iArr[1] = ((Integer) evaluate2).intValue();
                colorCallback.invoke(iArr[0]);
                boostEmitBackgroundView.gradientDrawable.setColors(iArr);
                boostEmitBackgroundView.setBackground(boostEmitBackgroundView.gradientDrawable);
                return;
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    // Names the boost screen uses: the start colours and the two colour steps
    public int getFirstColor() {
        return hasGarbageColorDark;
    }

    public int getSecondColor() {
        return hasGarbageColorLight;
    }

    /**
     * The view only stores this set and never starts it; its one other use is the cancel in
     * onDetachedFromWindow.
     */
    public AnimatorSet getColorAnimatorSet() {
        return animatorSet;
    }

    public void setColorAnimatorSet(AnimatorSet set) {
        animatorSet = set;
    }

    public static void onFirstColorUpdate(int[] colors, BoostEmitBackgroundView view, Function1<? super Integer, ?> colorCallback, ValueAnimator animator) {
        updateColorsForward(colors, view, colorCallback, animator);
    }

    public static void onSecondColorUpdate(int[] colors, BoostEmitBackgroundView view, Function1<? super Integer, ?> colorCallback, ValueAnimator animator) {
        updateColorsReverse(colors, view, colorCallback, animator);
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reading the field into a local keeps the null check and the cancel on the same object;
        // cancelling stops the animators, so their update callbacks stop repainting a detached
        // view.
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
