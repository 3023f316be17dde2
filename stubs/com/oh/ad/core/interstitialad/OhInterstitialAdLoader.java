// Stands in for the ad SDK (no ad is ever served): every load ends in onAdFinished with a no-fill error.
package com.oh.ad.core.interstitialad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhInterstitialAd;

import java.util.List;

public class OhInterstitialAdLoader {
    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface InterstitialAdLoadListener {
        void onAdReceived(OhInterstitialAdLoader loader, List<? extends OhInterstitialAd> ads);

        void onAdFinished(OhInterstitialAdLoader loader, OhAdError error);
    }

    OhInterstitialAdLoader(String placement) {
        this.placement = placement;
    }

    public void load(int count, Activity activity, InterstitialAdLoadListener listener) {
        mainHandler.post(() -> listener.onAdFinished(this, new OhAdError("no fill: no ad for " + placement)));
    }
}
