/*
 * Loads the icon for an app junk row by looking up the installed app whose package name is the
 * item's title, falls back to a folder drawable, and posts the display step through the item's
 * handler.
 */
package com.oh.app.modules.mireria.item

import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.oh.app.R
import app.mireria.list.AppJunkItem

class AppIconLoader(private val item: AppJunkItem,
                    private val holder: AppJunkItem.AppJunkViewHolder) : () -> Unit {

    override fun invoke() {
        // A released item is left as it is: no icon is loaded and nothing is posted.
        if (item.released) {
            return
        }

        if (!TextUtils.isEmpty(item.title)) {
            try {
                val pm = item.context.packageManager
                item.icon = pm.getApplicationInfo(item.title, 0).loadIcon(pm)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Only a null icon gets the folder, so an icon already set on the item survives an empty
        // title.
        if (item.icon == null) {
            item.icon = ContextCompat.getDrawable(item.context, R.drawable.svg_folder)
        }

        item.handler.post { AppJunkItem.showIcon(item, holder) }
    }
}
