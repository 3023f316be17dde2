/*
 * Clears the pool's loading flag on success or failure and, on success, appends each loaded ad to
 * the pool's list in PoolRegistry, creating the list on first use.
 */
package app.ad.pool

import app.ad.item.AdItem
import com.oh.ad.core.base.OhAdError
import com.oh.ad.core.loadcontroller.loadcenter.OhLoadAdHelper
import com.oh.ad.core.loadcontroller.loadcenter.PutAdExpiredAction

/**
 * Responds to AdPool loading by storing loaded ads and
 * dealing with loading failure.
 */
class PoolLoadCallback(val poolKey: String) : OhLoadAdHelper.LoadCallback {
    override fun onError(ohAdError: OhAdError?) {
        PoolStore.loadingStates[poolKey] = false
    }

    override fun onLoaded(adItemList: List<AdItem>) {
        PoolStore.loadingStates[poolKey] = false
        for (item in adItemList) {
            val targetList: ArrayList<AdItem> = PoolRegistry.pools[poolKey] ?: ArrayList<AdItem>().also { PoolRegistry.pools[poolKey] = it }
            targetList.add(item)
            // Each ad gets an expiry action built from the same list and pool key.
            item.setAdExpiredAction(PutAdExpiredAction(targetList, poolKey))
        }
    }
}
