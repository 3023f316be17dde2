/*
 * Runs the transition from the scanning view to the results view when the scan pole reports that
 * it has finished. onFinished hides the pole, fades the scan tip out, fills the list, and animates
 * the app bar down to its end height. About 80 ms after finishing, showResult recolours the
 * toolbar, enables and raises the bottom button, expands the ad junk group, and schedules the
 * button flash about 800 ms later still. Each helper works on lateinit-style fields of the
 * activity and throws if one of those fields has not been set yet.
 */
package app.mireria.scan;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import lib.text.codec.Strings;
import app.core.main.anim.CubicBezierInterpolator;
import app.mireria.list.JunkTypeItem;

import com.oh.app.R;
import com.oh.app.modules.mireria.MireRiaDetailActivity;
import com.oh.app.modules.mireria.view.ScanPoleView;
import com.oh.app.view.BottomButtonLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class MireRiaScanListener implements ScanPoleView.FinishListener {
    public final MireRiaDetailActivity activity;

    public MireRiaScanListener(MireRiaDetailActivity mireRiaDetailActivity) {
        this.activity = mireRiaDetailActivity;
    }

    /**
     * Runs as the end action of the 80 ms fade. Setting visibility to 8 (View.GONE) removes the
     * tip container from layout once it is already invisible.
     */
    public static final void hideScanTip(MireRiaDetailActivity mireRiaDetailActivity) {
        Intrinsics.checkNotNullParameter(mireRiaDetailActivity, Strings.decode(""));
        ViewGroup viewGroup = mireRiaDetailActivity.scanTipContainer;
        if (viewGroup != null) {
            viewGroup.setVisibility(8);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    /**
     * Updates one frame of the app bar height animation. It writes the animated integer into the
     * shared LayoutParams object and then calls requestLayout. Without that call, changing the
     * params alone would not remeasure the bar.
     */
    public static final void updateAppBarHeight(ViewGroup.LayoutParams layoutParams, MireRiaDetailActivity mireRiaDetailActivity, ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullParameter(mireRiaDetailActivity, Strings.decode(""));
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue == null) {
            throw new NullPointerException(Strings.decode(""));
        }
        layoutParams.height = ((Integer) animatedValue).intValue();
        LinearLayout linearLayout = mireRiaDetailActivity.appBarLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        linearLayout.requestLayout();
    }

    /**
     * Switches the screen to its result state: dark garbage colour on the toolbar, the bottom
     * button set positive, and a 10 dp elevation (for example 30 px at density 3). It then expands
     * adJunkItem and pushes the item list to the adapter so the expansion is rendered.
     */
    public static final void showResult(MireRiaDetailActivity mireRiaDetailActivity) {
        Intrinsics.checkNotNullParameter(mireRiaDetailActivity, Strings.decode(""));
        ViewGroup viewGroup = mireRiaDetailActivity.toolbar;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        viewGroup.setBackgroundColor(ContextCompat.getColor(mireRiaDetailActivity, R.color.main_has_garbage_color_dark));
        BottomButtonLayout bottomButtonLayout = mireRiaDetailActivity.bottomButtonLayout;
        if (bottomButtonLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        bottomButtonLayout.setPositive(true);
        FrameLayout frameLayout = mireRiaDetailActivity.bottomButtonLayout;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        frameLayout.setElevation(mireRiaDetailActivity.getResources().getDisplayMetrics().density * 10.0f);
        // Delays the flash by 800 ms after the result state, which itself starts 80 ms after
        // onFinished, so the flash begins about 880 ms after the scan ends.
        mireRiaDetailActivity.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MireRiaScanListener.startButtonFlash(mireRiaDetailActivity);
            }
        }, 800L);
        JunkTypeItem junkTypeItem = mireRiaDetailActivity.adJunkItem;
        if (junkTypeItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        junkTypeItem.expanded = true;
        FlexibleAdapter flexibleAdapter = mireRiaDetailActivity.adapter;
        if (flexibleAdapter != null) {
            flexibleAdapter.updateDataSet(mireRiaDetailActivity.items, false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    /**
     * Starts the flash effect on the bottom button's flash button. It is called only through the
     * delayed post in showResult.
     */
    public static final void startButtonFlash(MireRiaDetailActivity mireRiaDetailActivity) {
        Intrinsics.checkNotNullParameter(mireRiaDetailActivity, Strings.decode(""));
        BottomButtonLayout bottomButtonLayout = mireRiaDetailActivity.bottomButtonLayout;
        if (bottomButtonLayout != null) {
            bottomButtonLayout.getFlashButton().startFlash();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
    }

    @Override
    public void onFinished() {
        View view = this.activity.scanPoleView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        view.setVisibility(8);
        ViewGroup viewGroup = this.activity.scanTipContainer;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // Fades the tip over 80 ms. The end action then sets it to GONE so that it stops taking
        // space.
        ViewPropertyAnimatorCompat duration = ViewCompat.animate(viewGroup).setDuration(80L).alpha(0.0f);
        final MireRiaDetailActivity mireRiaDetailActivity = this.activity;
        duration.withEndAction(new Runnable() {
            @Override
            public final void run() {
                MireRiaScanListener.hideScanTip(mireRiaDetailActivity);
            }
        }).start();
        // Fills the activity's items before the result state is shown 80 ms later, because
        // showResult hands those items to the adapter.
        this.activity.populateItems(false);
        LinearLayout linearLayout = this.activity.appBarLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        final ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Animates the bar from its current height to the end-height dimension, starting after a
        // 40 ms delay and running for 240 ms on a (0.4, 0, 0.2, 1) cubic Bézier curve.
        ValueAnimator ofInt = ValueAnimator.ofInt(layoutParams.height, this.activity.getResources().getDimensionPixelSize(R.dimen.junk_clean_app_bar_height_end));
        final MireRiaDetailActivity mireRiaDetailActivity3 = this.activity;
        ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                MireRiaScanListener.updateAppBarHeight(layoutParams, mireRiaDetailActivity3, valueAnimator);
            }
        });
        ofInt.setStartDelay(40L);
        ofInt.setDuration(240L);
        ofInt.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        ofInt.start();
        final MireRiaDetailActivity mireRiaDetailActivity2 = this.activity;
        mireRiaDetailActivity2.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MireRiaScanListener.showResult(mireRiaDetailActivity2);
            }
        }, 80L);
    }
}
