/*
 * Gives callers a CleanManager. It reuses the cached one when present; otherwise it binds
 * CleanService and answers once the connection delivers the interface.
 */
package com.oh.clean.api

import android.content.Context
import android.content.Intent
import f.n.h.b.a.AppContext
import app.clean.service.CleanManager
import com.oh.clean.CleanService

object TaskHelper {

    var cleanManager: CleanManager? = null

    private fun bindService(callback: () -> Unit) {
        val cleanServiceIntent = Intent(AppContext.context, CleanService::class.java)
        AppContext.context.bindService(cleanServiceIntent, CleanServiceConnection(callback), Context.BIND_AUTO_CREATE)
    }

    fun getCleanManager(result: (cleanManager: CleanManager?) -> Unit) {
        // The field is read once into a local so the null check and the call see the same value.
        val d = this.cleanManager
        if (d != null) {
            result(d)
        } else {
            // This runs from onServiceConnected after cleanManager is set. If the binding never
            // connects, result is never called, and each call made while unbound starts a new
            // binding.
            bindService { result(this.cleanManager) }
        }
    }

    // Runs a task (AppInternalTask.clearCache, clean) with the clean service's binder
    fun execute(task: (cleanManager: CleanManager?) -> Unit) {
        getCleanManager(task)
    }

}
