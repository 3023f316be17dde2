// Stands in for the ad SDK (no ad is ever served): what a pooled ad does on expiry; no ad ever expires here.
package com.oh.ad.core.loadcontroller.loadcenter;

import app.ad.item.AdItem;

import java.util.List;

public class PutAdExpiredAction {
    private final List<AdItem> pool;
    private final String poolKey;

    public PutAdExpiredAction(List<AdItem> pool, String poolKey) {
        this.pool = pool;
        this.poolKey = poolKey;
    }
}
