/*
 * Loads the icon and label of the package named by item.key into the item, then posts a view
 * refresh through the item's handler. Hidden items are skipped; if the package is not found, the
 * item is left unchanged and the stack trace is printed.
 */
package com.oh.app.modules.setting.item

import android.content.pm.PackageManager

import app.boost.ignore.AddToBoostIgnoreItem as AddToBoostIgnoreListItem

class LoadAddToBoostInfoAction(private val item: AddToBoostIgnoreListItem,
                               private val holder: AddToBoostIgnoreListItem.AddToBoostViewHolder) : () -> Unit {

    override fun invoke() {
        if (!item.hidden) {
            try {
                val pm = item.context.packageManager
                val info = pm.getApplicationInfo(item.key, PackageManager.GET_META_DATA)
                item.icon = info.loadIcon(pm)
                item.title = info.loadLabel(pm).toString()
                // The refresh is posted, not called directly, so it runs on the handler's thread
                // after the fields are set.
                item.handler.post { AddToBoostIgnoreListItem.refreshViews(item, holder) }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
