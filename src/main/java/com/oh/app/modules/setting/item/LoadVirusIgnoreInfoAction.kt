/*
 * Loads the icon and label for the package in item.key, stores them on the item and posts
 * refreshViews to the item's handler. Unlike the boost variant, it has no hidden check, and a
 * missing package only prints the stack trace.
 */
package com.oh.app.modules.setting.item

import android.content.pm.PackageManager

import app.boost.ignore.VirusIgnoreItem as IgnoreItem

class LoadVirusIgnoreInfoAction(private val item: IgnoreItem,
                                private val holder: IgnoreItem.VirusIgnoreViewHolder) : () -> Unit {

    override fun invoke() {
        try {
            val pm = item.context.packageManager
            val info = pm.getApplicationInfo(item.key, PackageManager.GET_META_DATA)
            item.icon = info.loadIcon(pm)
            item.title = info.loadLabel(pm).toString()
            // Posted so the views update on the handler's thread, with the new icon and title
            // already stored.
            item.handler.post { IgnoreItem.refreshViews(item, holder) }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
