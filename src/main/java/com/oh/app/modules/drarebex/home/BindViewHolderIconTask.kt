/*
 * Loads the app icon of the first junk item into the adapter's shared placeholderDrawable, falling
 * back to a bundled drawable picked by package name. It is a no-argument task, and it hands the
 * result to the holder by posting applyPlaceholder on the adapter's handler.
 */
package com.oh.app.modules.drarebex.home

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import lib.text.codec.Strings
import app.drarebex.external.ExternalItemAdapter
import com.oh.app.R

class BindViewHolderIconTask(private val adapter: ExternalItemAdapter,
                             private val holder: ExternalItemAdapter.ExternalItemViewHolder) : () -> Unit {
    override fun invoke() {
        // Stopping when the list is empty keeps the later junkItems[0] reads in range.
        if (adapter.released || adapter.junkItems.isEmpty()) {
            return
        }
        try {
            val icon = adapter.junkItems[0]
            val pm = adapter.context.packageManager
            // A lookup that throws, such as for an uninstalled package, is printed and leaves the
            // field as it was.
            adapter.placeholderDrawable =
                    pm.getApplicationInfo(icon.packageName, PackageManager.GET_META_DATA).loadIcon(pm)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Fall back to a bundled icon when the app's own icon can't be loaded
        if (adapter.placeholderDrawable == null) {
            adapter.placeholderDrawable = ContextCompat.getDrawable(adapter.context, when (adapter.junkItems[0].packageName) {
                Strings.decode("") -> {
                    R.drawable.special_clean_icon_douyin
                }
                Strings.decode("") -> {
                    R.drawable.special_clean_icon_douyin_huoshan
                }
                Strings.decode("") -> {
                    R.drawable.special_clean_icon_kuaishou
                }
                else -> {
                    // Package names matching none of the cases above get this generic drawable.
                    R.drawable.svg_special_clean_video
                }
            })
        }
        if (adapter.placeholderDrawable != null) {
            // The placeholder is applied through the adapter's handler, on that handler's thread,
            // rather than directly here.
            adapter.handler.post { ExternalItemAdapter.applyPlaceholder(adapter, holder) }
        }
    }
}
