/*
 * Inflates the scan button's layout into itself and offers two animation helpers on top of it. One
 * is an animator that briefly shrinks and restores the button. The other is a static update
 * callback that blends the title and size text colors. Child views are looked up once by id and
 * then served from a cache.
 */
package com.oh.app.main.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;

/** The scan button in the middle of the home header: the inner hexagon and the junk title and size texts. */
public final class InnerScanView extends ConstraintLayout {
    /**
     * Colors are resolved once when the view is constructed; a later theme or resource change is
     * not picked up.
     */
    public final int hasJunkTitleColor = DimensionUtils.getColor(R.color.main_junk_view_has_junk_title_color);
    public final int hasJunkDescColor = DimensionUtils.getColor(R.color.main_junk_view_has_junk_desc_color);
    public final int noJunkTitleColor = DimensionUtils.getColor(R.color.main_junk_view_no_junk_title_color);
    public final int noJunkDescColor = DimensionUtils.getColor(R.color.main_junk_view_no_junk_desc_color);
    private final SparseArray<View> viewCache = new SparseArray<>();

    public InnerScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_main_appbar_scan_inner_view, this, true);
    }

    /**
     * Only found views are cached, so an id that is missing returns null each time and is searched
     * again on every call.
     */
    public final View getCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    // A short press-like pulse of the button, played once per ripple round.
    public final ValueAnimator getCleanButtonScaleAnimator() {
        // The 12 keyframes split 2000 ms into 11 steps of about 182 ms. The button dips to 0.94 by
        // about 182 ms, is back to 1.0 by about 364 ms, and then holds still for the rest of the
        // run.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.94f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(animation -> {
            float scale = (Float) animation.getAnimatedValue();
            setScaleX(scale);
            setScaleY(scale);
        });
        return animator;
    }

    // Animator callback: blends the title and size colors from the no-junk to the has-junk colors.
    public static final void updateTextColors(InnerScanView view, ArgbEvaluator evaluator, ValueAnimator animator) {
        // Fraction 0 gives the no-junk colors, 1 the has-junk colors, and values between give a
        // linear ARGB blend.
        float fraction = animator.getAnimatedFraction();
        ((TextView) view.getCachedView(R.id.cleanTitle)).setTextColor((int) evaluator.evaluate(fraction, view.noJunkTitleColor, view.hasJunkTitleColor));
        ((TextView) view.getCachedView(R.id.cleanSizeDesc)).setTextColor((int) evaluator.evaluate(fraction, view.noJunkDescColor, view.hasJunkDescColor));
    }
}
