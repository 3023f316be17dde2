package com.oh.app.ads;

import app.core.framework.analytics.Analytics;

/** Logs an ad placement's chances, requests, displays and clicks, with the place it was asked from. */
public final class AdAnalytics {
    private final String placement;
    private final String source;

    public AdAnalytics(String placement, String source) {
        this.placement = placement;
        this.source = source;
    }

    public void logChance() {
        Analytics.logEvent("ad_chance", placement, source);
    }

    public void logRequest() {
        Analytics.logEvent("ad_request", placement, source);
    }

    public void logDisplay() {
        Analytics.logEvent("ad_display", placement, source);
    }

    public void logClick() {
        Analytics.logEvent("ad_click", placement, source);
    }
}
