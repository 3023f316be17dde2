/*
 * Inflates a scan-area layout into this constraint layout, caches its background view, text
 * column, title and size-description views, and supplies the animation steps that act on them.
 * getCleanButtonScaleAnimator builds a 2-second pulse whose updates scale the background button
 * and the text column together through onButtonScaleUpdate. onTextColorUpdate, reached through
 * updateTextColors from an animator the caller owns, blends both text colours between the no-junk
 * and has-junk pairs, which the constructor reads once.
 */
package com.oh.app.main.home.bee.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class InnerScanView extends ConstraintLayout {
    public final TextView cleanSizeDesc;
    public final TextView cleanTitle;
    /**
     * Colours reached at animated fraction 1 in onTextColorUpdate; the no-junk pair below is
     * reached at fraction 0, and all four are fixed at construction.
     */
    public final int hasJunkDescColor;
    public final int hasJunkTitleColor;
    public final int noJunkDescColor;
    public final int noJunkTitleColor;
    public final InnerScanBgView scanBgView;
    public final LinearLayout textLayout;

    public InnerScanView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
        this.hasJunkTitleColor = DimensionUtils.getColor(R.color.main_junk_view_has_junk_title_color);
        this.hasJunkDescColor = DimensionUtils.getColor(R.color.main_junk_view_has_junk_desc_color);
        this.noJunkTitleColor = DimensionUtils.getColor(R.color.main_junk_view_no_junk_title_color);
        this.noJunkDescColor = DimensionUtils.getColor(R.color.main_junk_view_no_junk_title_color);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them; a lookup moved above this line returns null and
        // fails the null check after it.
        LayoutInflater.from(context).inflate(R.layout.bee_layout_main_appbar_scan_inner_view, this, true);
        View bgView = findViewById(R.id.inner_scan_bg_view);
        Intrinsics.checkNotNullExpressionValue(bgView, Strings.decode(""));
        // Each cast assumes the id names a view of that type in the inflated layout; otherwise
        // construction fails with ClassCastException.
        this.scanBgView = (InnerScanBgView) bgView;
        View layoutView = findViewById(R.id.ll_text);
        Intrinsics.checkNotNullExpressionValue(layoutView, Strings.decode(""));
        this.textLayout = (LinearLayout) layoutView;
        View titleView = findViewById(com.clean.iandroidh.scts.banana.R.id.h4);
        Intrinsics.checkNotNullExpressionValue(titleView, Strings.decode(""));
        this.cleanTitle = (TextView) titleView;
        View descView = findViewById(com.clean.iandroidh.scts.banana.R.id.h3);
        Intrinsics.checkNotNullExpressionValue(descView, Strings.decode(""));
        this.cleanSizeDesc = (TextView) descView;
    }

    /**
     * Static and given the view explicitly so the update lambda in getCleanButtonScaleAnimator can
     * call it; one animated float drives the button scale and both text axes, so text and button
     * shrink and recover together, and a null value throws NullPointerException.
     */
    public static final void onButtonScaleUpdate(InnerScanView innerScanView, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(innerScanView, Strings.decode(""));
        InnerScanBgView bgView = innerScanView.scanBgView;
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue != null) {
            bgView.setButtonScale(((Float) animatedValue).floatValue());
            LinearLayout linearLayout = innerScanView.textLayout;
            Object scaleXValue = valueAnimator.getAnimatedValue();
            if (scaleXValue != null) {
                linearLayout.setScaleX(((Float) scaleXValue).floatValue());
                LinearLayout layout = innerScanView.textLayout;
                Object scaleYValue = valueAnimator.getAnimatedValue();
                if (scaleYValue != null) {
                    layout.setScaleY(((Float) scaleYValue).floatValue());
                    // Both views are invalidated so the background redraws with its new button
                    // scale along with this layout.
                    innerScanView.scanBgView.invalidate();
                    innerScanView.invalidate();
                    return;
                }
                throw new NullPointerException(Strings.decode(""));
            }
            throw new NullPointerException(Strings.decode(""));
        }
        throw new NullPointerException(Strings.decode(""));
    }

    /**
     * ArgbEvaluator blends each colour by the animator's fraction: 0 gives the no-junk colour, 1
     * the has-junk colour, and values between give mixtures; only the animator's progress is read,
     * never its animated value, so its value range does not matter.
     */
    public static final void onTextColorUpdate(InnerScanView innerScanView, ArgbEvaluator argbEvaluator, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(innerScanView, Strings.decode(""));
        Intrinsics.checkNotNullParameter(argbEvaluator, Strings.decode(""));
        Object titleColor = argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(innerScanView.noJunkTitleColor), Integer.valueOf(innerScanView.hasJunkTitleColor));
        if (titleColor == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        innerScanView.cleanTitle.setTextColor(((Integer) titleColor).intValue());
        Object descColor = argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Integer.valueOf(innerScanView.noJunkDescColor), Integer.valueOf(innerScanView.hasJunkDescColor));
        if (descColor == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        innerScanView.cleanSizeDesc.setTextColor(((Integer) descColor).intValue());
    }

    public final ValueAnimator getCleanButtonScaleAnimator() {
        // Twelve values over 2000 ms with a linear interpolator give eleven steps of about 182 ms:
        // scale 1.0 falls to 0.94 by about 182 ms, is back at 1.0 by about 364 ms and stays there
        // for the rest of the run.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.94f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> onButtonScaleUpdate(this, animation));
        Intrinsics.checkNotNullExpressionValue(animator, Strings.decode(""));
        return animator;
    }

    public final TextView getCleanSizeDesc() {
        return this.cleanSizeDesc;
    }

    public final TextView getCleanTitle() {
        return this.cleanTitle;
    }

    // Names the bee home screen's Kotlin code calls these by.
    public static final void updateTextColors(InnerScanView innerScanView, ArgbEvaluator argbEvaluator, ValueAnimator valueAnimator) {
        // Delegates unchanged, so both names behave the same.
        onTextColorUpdate(innerScanView, argbEvaluator, valueAnimator);
    }

    public final InnerScanBgView getInnerScanBgView() {
        return this.scanBgView;
    }

    /**
     * These return the same views as getCleanTitle and getCleanSizeDesc.
     */
    public final TextView getCleanTitleView() {
        return this.cleanTitle;
    }

    public final TextView getCleanSizeDescView() {
        return this.cleanSizeDesc;
    }
}
