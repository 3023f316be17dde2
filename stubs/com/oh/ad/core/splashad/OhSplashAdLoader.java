// Stands in for the ad SDK (no ad is ever served): every load ends in onAdFailed (no fill) unless cancelled first.
package com.oh.ad.core.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhSplashAd;

public class OhSplashAdLoader {
    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OhSplashAdListener {
        void onAdClicked(OhSplashAd ad);

        void onAdDismissed(OhSplashAd ad);

        void onAdDisplayed(OhSplashAd ad);

        void onAdReceived(OhSplashAd ad);

        void onAdFailed(OhAdError error);
    }

    OhSplashAdLoader(String placement) {
        this.placement = placement;
    }

    public void load(Activity activity, ViewGroup container, OhSplashAdListener listener) {
        mainHandler.post(() -> listener.onAdFailed(new OhAdError("no fill: no ad for " + placement)));
    }

    public void cancel() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
