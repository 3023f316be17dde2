/*
 * Drives the optimize screen's time display from the bottom view's progress callbacks. Each round
 * end animates the shown minute upward by a random step over 900 ms. The final end records the
 * optimize time, opens the done page with the shown minutes in milliseconds and finishes the
 * activity. lastMinute is the shared state: it is set at each round end and read by every
 * animation frame.
 */
package app.batterysaver;

import android.animation.ValueAnimator;

import com.oh.app.R;
import com.oh.app.modules.batterysaver.BatterySaverOptimizeActivity;
import com.oh.app.modules.batterysaver.view.FormatTimeView;
import com.oh.app.modules.batterysaver.view.OptimizeBottomView;
import com.oh.app.modules.donepage.DonePageUtils;

import base.tools.ui.helper.MenuHelper;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.Random;

/**
 * Callback from the optimization progress of {@link OptimizeBottomView}
 */
public final class BatterySaverOptimizeListener implements OptimizeBottomView.OptimizeCallback {
    /**
     * Base value for the current round's frames; reading the live view on each frame instead would
     * compound the step.
     */
    public int lastMinute;
    public final int optimizeTime;
    public final BatterySaverOptimizeActivity activity;
    public final ValueAnimator timeTransitionAnimator;

    public BatterySaverOptimizeListener(BatterySaverOptimizeActivity $activity, int optimizeTime) {
        this.activity = $activity;
        this.optimizeTime = optimizeTime;
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(900L);
        this.timeTransitionAnimator = ofFloat;
    }

    /**
     * Animates the time view up by a few minutes, scaled by the optimize time (capped at 30)
     */
    @Override
    public void onRoundEnd() {
        lastMinute = ((FormatTimeView) this.activity.findViewCached(R.id.batterySaverOptimizeTimeView)).getMinute();
        int optimizeTime = this.optimizeTime;
        if (optimizeTime > 30) {
            optimizeTime = 30;
        }
        // The step is 3 to 5 minutes when the time is at most 10, and otherwise that base scaled
        // by time/10: time 20 with base 4 gives 8, and the cap keeps it at most 15.
        int round = optimizeTime <= 10 ? Random.Default.nextInt(3) + 3
                : (int) ((float) (Random.Default.nextInt(3) + 3) * optimizeTime / 10);
        ValueAnimator animator = this.timeTransitionAnimator;
        BatterySaverOptimizeActivity activity = this.activity;
        animator.addUpdateListener(animation -> updateTimeView(activity, this, round, animation));
        this.timeTransitionAnimator.start();
    }

    @Override
    public void onAllEnd() {
        // Once the activity is finishing, nothing is recorded and no done page is opened.
        if (!this.activity.isFinishing()) {
            BatterySaverPrefs.recordOptimizeTime(System.currentTimeMillis());
            DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
            String string = this.activity.getString(R.string.battery_saver_title);
            Intrinsics.checkNotNullExpressionValue(string, Strings.decode(""));
            param.setTitle(string);
            String string2 = this.activity.getString(R.string.battery_saver_done_desc_title);
            MenuHelper.setDoneParams("", string2, param, string2);
            // Converts minutes to milliseconds: 12 becomes 720000.
            param.time = ((FormatTimeView) this.activity.findViewCached(R.id.batterySaverOptimizeTimeView)).getMinute() * 60 * 1000L;
            DonePageUtils.INSTANCE.openDonePagePreActivity(this.activity, param, Strings.decode(""));
            this.activity.finish();
        }
    }

    /**
     * Runs on each frame with a fraction from 0 to 1, so the view goes from lastMinute to
     * lastMinute plus the step (passed in as optimizeTime), truncated: base 20 and step 8 ends at
     * 28.
     */
    public static final void updateTimeView(BatterySaverOptimizeActivity activity, BatterySaverOptimizeListener $listener, int optimizeTime, ValueAnimator it) {
        Intrinsics.checkNotNullParameter(activity, Strings.decode(""));
        Intrinsics.checkNotNullParameter($listener, Strings.decode(""));
        ((FormatTimeView) activity.findViewCached(R.id.batterySaverOptimizeTimeView))
                .setMinute($listener.lastMinute + (int) (it.getAnimatedFraction() * optimizeTime));
    }
}
