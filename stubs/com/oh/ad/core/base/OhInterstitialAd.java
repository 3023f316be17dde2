// Stands in for the ad SDK (no ad is ever served): never instantiated here.
package com.oh.ad.core.base;

import android.app.Activity;

public abstract class OhInterstitialAd {

    public interface OhInterstitialAdListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdDisplayFailed(OhAdError error);

        void onAdClosed();
    }

    public abstract void setInterstitialAdListener(OhInterstitialAdListener listener);

    public abstract void show(Activity activity);

    public abstract boolean isExpired();

    public abstract void release();
}
