// Stands in for the ad SDK (no ad is ever served).
package com.oh.ad.core.loadcontroller.loadcenter;

import com.oh.ad.core.base.OhAdError;

import app.ad.item.AdItem;

import java.util.List;

public final class OhLoadAdHelper {

    public interface LoadCallback {
        void onError(OhAdError error);

        void onLoaded(List<AdItem> ads);
    }

    private OhLoadAdHelper() {
    }
}
