/*
 * Fills an ApkInfoItem from the APK file at its path, labels it newer or not than any installed
 * copy of the package, then posts a view refresh through the item's handler.
 */
package com.oh.app.modules.appmanager.apkinfo

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.manager.apkinfo.ApkInfoItem
import com.oh.app.R
import kotlin.jvm.internal.Lambda

internal class ApkInfoItemBindViewHolder1(
        private val item: ApkInfoItem,
        private val holder: ApkInfoItem.ItemViewHolder
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // A recycled item is skipped and no refresh is posted.
        if (item.recycled) {
            return
        }
        val pm: PackageManager = item.context.packageManager
        val packageArchiveInfo = pm.getPackageArchiveInfo(item.path, PackageManager.GET_ACTIVITIES)
        packageArchiveInfo?.apply {
            item.packageName = this.packageName
            // Pointing both source dirs at the archive lets loadIcon read the icon from the
            // uninstalled file.
            this.applicationInfo.apply {
                this.sourceDir = item.path
                this.publicSourceDir = item.path
                item.icon = this.loadIcon(pm)
            }
            // Stays -1 when the package is not installed and the lookup throws. Any archive with a
            // non-negative versionCode then counts as new. For example, archive 5 against
            // installed 3 is new, while 5 against 5 is old.
            var currVersionCode = -1
            try {
                currVersionCode = item.packageName?.run {
                    pm.getPackageInfo(this, PackageManager.GET_META_DATA).versionCode
                } ?: -1
            } catch (e: Exception) {
                e.printStackTrace()
            }
            item.subtitle = if (this.versionCode > currVersionCode) {
                item.context.getString(R.string.app_manager_apk_info_version_new, this.versionName)
            } else {
                item.context.getString(R.string.app_manager_apk_info_version_old, this.versionName)
            }
        }
        // Also covers an unreadable archive, where packageArchiveInfo is null and nothing above
        // was set.
        if (item.icon == null) {
            item.icon = ContextCompat.getDrawable(item.context, R.drawable.default_app_launcher)
        }
        item.handler.post { ApkInfoItem.updateViews(item, holder) }
    }
}
