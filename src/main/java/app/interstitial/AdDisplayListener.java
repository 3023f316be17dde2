/*
 * Forwards an interstitial ad's display and click events to AdAnalytics. It runs the completion
 * callback once, when the ad either fails to display or is closed. The callbackFired flag covers
 * the case where both events arrive, so the follow-up work runs a single time.
 */
package app.interstitial;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhInterstitialAd;
import com.oh.app.ads.AdAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public final class AdDisplayListener implements OhInterstitialAd.OhInterstitialAdListener {
    public final AdAnalytics analytics;
    public boolean callbackFired;
    public final Function0<Unit> callback;

    public AdDisplayListener(AdAnalytics adAnalytics, Function0<Unit> callback) {
        this.analytics = adAnalytics;
        this.callback = callback;
    }

    @Override
    public void onAdDisplayed() {
        this.analytics.logDisplay();
    }

    @Override
    public void onAdClicked() {
        this.analytics.logClick();
    }

    @Override
    public void onAdDisplayFailed(@Nullable OhAdError error) {
        if (!this.callbackFired) {
            // The flag is set before the callback is invoked, so an event raised from inside the
            // callback cannot run it again.
            this.callbackFired = true;
            this.callback.invoke();
        }
    }

    @Override
    public void onAdClosed() {
        if (!this.callbackFired) {
            this.callbackFired = true;
            this.callback.invoke();
        }
    }
}
