/*
 * A task for TaskHelper.execute that detaches the given file-type listener from the clean service.
 * It does nothing when no service is available.
 */
package com.oh.clean.api

import app.clean.service.CleanManager
import app.clean.service.FileTypeCallback

class VolumeSpaceCancelCallback(
    private val curListener: FileTypeCallback.FileTypeCallbackStub?
) : (CleanManager?) -> Unit {

    override fun invoke(d: CleanManager?) {
        if (d == null) {
            return
        }
        try {
            // Any exception here, including one from a null listener, is swallowed.
            d.removeListener(curListener!!)
        } catch (e: Exception) {
        }
    }
}
