// Stands in for the ad SDK (no ad is ever served).
package com.oh.ad.core.splashad;

public final class OhSplashAdManager {
    public static final OhSplashAdManager INSTANCE = new OhSplashAdManager();

    private OhSplashAdManager() {
    }

    public OhSplashAdLoader createLoaderWithPlacement(String placement) {
        return new OhSplashAdLoader(placement);
    }
}
