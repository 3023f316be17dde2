// Stands in for the ad SDK (no ad is ever served).
package com.oh.ad.core.interstitialad;

public final class OhInterstitialAdManager {

    private OhInterstitialAdManager() {
    }

    public static OhInterstitialAdLoader createLoaderWithPlacement(String placement) {
        return new OhInterstitialAdLoader(placement);
    }
}
