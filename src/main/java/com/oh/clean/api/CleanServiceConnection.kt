/*
 * Receives the result of binding the clean service. It stores the CleanManager interface in
 * TaskHelper, then runs the callback; a disconnect clears it.
 */
package com.oh.clean.api

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.clean.service.CleanManager

class CleanServiceConnection(val callback: () -> Unit) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        TaskHelper.cleanManager = CleanManager.Stub.asInterface(service)
        callback()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Clearing this makes the next getCleanManager call bind again.
        TaskHelper.cleanManager = null
    }
}
