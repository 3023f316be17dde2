// Stands in for the ad SDK (no ad is ever served): a loaded ad, never instantiated here.
package app.ad.item;

import com.oh.ad.core.loadcontroller.loadcenter.PutAdExpiredAction;

public abstract class AdItem {
    private PutAdExpiredAction adExpiredAction;

    public void setAdExpiredAction(PutAdExpiredAction action) {
        this.adExpiredAction = action;
    }
}
