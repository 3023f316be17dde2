/*
 * A task for TaskHelper.execute that registers a scan listener with the clean service. With no
 * service, or if registering throws, it runs finishedRunnable so the caller still finishes.
 */
package com.oh.clean.api

import app.clean.service.CleanManager
import app.clean.service.listener.ScanListener

class VolumeSpaceScanCallback(
    private val finishedRunnable: Runnable, private val curListener: ScanListener?
) : (CleanManager?) -> Unit {

    override fun invoke(d: CleanManager?) {
        if (d == null) {
            finishedRunnable.run()
            return
        }
        try {
            d.addListener(curListener!!)
        } catch (e: Exception) {
            finishedRunnable.run()
        }
    }
}
