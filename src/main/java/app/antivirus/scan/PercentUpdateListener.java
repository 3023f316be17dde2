/*
 * Mirrors each frame of an integer animation into the scan activity. It stores the value as the
 * activity's scan percent and shows it in the percentage label. It maps the animation's fraction
 * onto the progress bar and saves that position as the activity's progress start.
 */
package app.antivirus.scan;

import android.animation.ValueAnimator;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.antivirus.view.AntivirusProgressBar;
import com.oh.app.view.TypefaceTextView;

import lib.text.codec.Strings;

public final class PercentUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AntiVirusScanActivity activity;

    public PercentUpdateListener(AntiVirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        AntiVirusScanActivity antiVirusScanActivity = activity;
        Object animatedValue = valueAnimator.getAnimatedValue();
        // A frame with no animated value is not applied; it throws a NullPointerException instead.
        if (animatedValue != null) {
            // The value must be an Integer, as ValueAnimator.ofInt gives. With a fraction of 0.4,
            // the bar lands at 0.5 + 0.4 × 0.5 = 0.7.
            antiVirusScanActivity.scanPercent = (Integer) animatedValue;
            ((TypefaceTextView) activity.findCachedView(R.id.scanPercentageLabel)).setText(String.valueOf(activity.scanPercent));
            // This animation drives the second half of the progress bar (0.5 .. 1.0)
            activity.progressStart = 0.5f + (valueAnimator.getAnimatedFraction() * 0.5f);
            ((AntivirusProgressBar) activity.findCachedView(R.id.virusScanProgressBar)).setProgress(activity.progressStart);
            return;
        }
        throw new NullPointerException(Strings.decode(""));
    }
}
