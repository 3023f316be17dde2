/*
 * Loads an installed app's icon and label into an AppInfoListItem, then posts showLoadedIcon to
 * the item's handler to refresh the holder.
 */
package com.oh.app.modules.appmanager.appinfo

import android.content.pm.PackageManager
import app.appmanager.appinfo.list.AppInfoListItem
import kotlin.jvm.internal.Lambda

internal class AppInfoItemBindViewHolder1(
        private val item: AppInfoListItem,
        private val holder: AppInfoListItem.AppInfoViewHolder
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (item.hidden) {
            return
        }
        // If the package is missing, the exception is printed, the item keeps its old icon and
        // title, and no refresh is posted.
        try {
            val pm = item.context.packageManager
            val info = pm.getApplicationInfo(item.packageName, PackageManager.GET_META_DATA)
            item.icon = info.loadIcon(pm)
            item.title = info.loadLabel(pm).toString()
            item.handler.post { AppInfoListItem.showLoadedIcon(item, holder) }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
