// Stands in for the ad SDK (no ad is ever served): every switch ends in onAdFailed (no fill).
package com.oh.ad.core.expressad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.oh.ad.core.base.OhAdError;
import com.oh.ad.core.base.OhExpressAd;

public class OhExpressAdView extends FrameLayout {
    private final String placement;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExpressAdViewListener listener;

    public interface ExpressAdViewListener {
        void onAdFirstViewed(OhExpressAdView adView, OhExpressAd ad);

        void onAdClicked(OhExpressAdView adView, OhExpressAd ad);

        void onAdClosed(OhExpressAdView adView, OhExpressAd ad);

        void onAdSwitched(OhExpressAdView adView, OhExpressAd ad);

        void onAdFailed(OhExpressAdView adView, OhAdError error);
    }

    public OhExpressAdView(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        this.listener = listener;
    }

    public void switchAd() {
        mainHandler.post(() -> {
            ExpressAdViewListener current = listener;
            if (current != null) {
                current.onAdFailed(this, new OhAdError("no fill: no ad for " + placement));
            }
        });
    }
}
