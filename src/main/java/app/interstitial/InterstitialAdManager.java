/*
 * Keeps at most one preloaded interstitial ad for an activity and shows it in front of a follow-up
 * action. The static instance picks which manager is used. AdLoadListener clears adLoader when
 * loading ends and fills interstitialAd from the results. showAdThenRun runs the callback at once
 * when there is no instance or no stored ad. Otherwise it runs the callback through
 * AdDisplayListener after the ad closes or fails to display.
 */
package app.interstitial;

import android.app.Activity;

import com.oh.ad.core.base.OhInterstitialAd;
import com.oh.ad.core.interstitialad.OhInterstitialAdLoader;
import com.oh.app.ads.AdAnalytics;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterstitialAdManager {
    public final Activity activity;
    @Nullable
    public OhInterstitialAdLoader adLoader;
    @Nullable
    public OhInterstitialAd interstitialAd;

    public static final String tag = Strings.decode("");
    public static final Companion Companion = new Companion(null);
    @Nullable
    public static InterstitialAdManager instance;

    public InterstitialAdManager(@NotNull Activity activity2) {
        Intrinsics.checkNotNullParameter(activity2, Strings.decode(""));
        this.activity = activity2;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        // Shows the preloaded interstitial ad if there is one, then runs the callback.
        public final void showAdThenRun(@NotNull Function0<Unit> onDone) {
            Intrinsics.checkNotNullParameter(onDone, Strings.decode(""));
            if (InterstitialAdManager.instance == null) {
                onDone.invoke();
                return;
            }
            Strings.decode("");
            Strings.decode("");
            InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
            if (interstitialAdManager != null) {
                Intrinsics.checkNotNullParameter(onDone, Strings.decode(""));
                AdAnalytics adAnalytics = new AdAnalytics(Strings.decode(""), Strings.decode(""));
                // The display opportunity is logged before the check, so it is counted even when
                // no ad is ready.
                adAnalytics.logChance();
                OhInterstitialAd ohInterstitialAd = interstitialAdManager.interstitialAd;
                // Taking the ad out before showing it means each stored ad is shown at most once;
                // a second call made while it is on screen finds null and runs its callback
                // immediately.
                interstitialAdManager.interstitialAd = null;
                if (ohInterstitialAd == null) {
                    onDone.invoke();
                    return;
                }
                ohInterstitialAd.setInterstitialAdListener(new AdDisplayListener(adAnalytics, onDone));
                ohInterstitialAd.show(interstitialAdManager.activity);
            }
        }
    }
}
