/*
 * Receives loader results on behalf of InterstitialAdManager. When ads arrive, it keeps the first
 * one as the manager's ready ad. On either outcome, it clears the manager's loader reference, so
 * the manager does not hold a loader that has already reported back.
 */
package app.interstitial;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhInterstitialAd;
import com.oh.ad.core.interstitialad.OhInterstitialAdLoader;

import lib.text.codec.Strings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class AdLoadListener implements OhInterstitialAdLoader.InterstitialAdLoadListener {
    public final InterstitialAdManager manager;

    public AdLoadListener(InterstitialAdManager interstitialAdManager) {
        this.manager = interstitialAdManager;
    }

    @Override
    public void onAdReceived(@NotNull OhInterstitialAdLoader loader, @NotNull List<? extends OhInterstitialAd> list) {
        Intrinsics.checkNotNullParameter(loader, Strings.decode(""));
        Intrinsics.checkNotNullParameter(list, Strings.decode(""));
        Strings.decode("");
        Strings.decode("");
        // The loader is cleared before the list is checked, so it is dropped even when no ad came
        // back.
        this.manager.adLoader = null;
        // An empty list leaves any earlier stored ad in place instead of overwriting it with null.
        if (!list.isEmpty()) {
            this.manager.interstitialAd = CollectionsKt.firstOrNull(list);
        }
    }

    @Override
    public void onAdFinished(@NotNull OhInterstitialAdLoader loader, @Nullable OhAdError error) {
        Intrinsics.checkNotNullParameter(loader, Strings.decode(""));
        Strings.decode("");
        Intrinsics.stringPlus(Strings.decode(""), error == null ? null : error.getMessage());
        // The finish path leaves interstitialAd untouched, so an ad stored by onAdReceived stays
        // available for showing.
        this.manager.adLoader = null;
    }
}
