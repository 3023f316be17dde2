/*
 * Keeps a history of clipboard texts in a PrefsStore, and reads or clears the system clipboard.
 * The list is stored as one ClipboardInfo parcelable under a fixed key. Each change loads it with
 * getClipboardInfo, edits the list and writes all of it back with saveItems.
 * addItemToClipboardListIfNeed records only while the enabled flag is set.
 */
package app.clipboard.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import app.core.storage.prefs.PrefsStore
import com.oh.app.modules.clipboard.data.ClipboardInfo
import com.oh.app.modules.clipboard.data.ClipboardItemInfo
import f.n.h.b.a.AppContext
import lib.text.codec.Strings

/** The clipboard history (stored oldest first) and the system clipboard it is taken from. */
object ClipboardHelper {

    @JvmField
    val store: PrefsStore = PrefsStore.get(Strings.decode(""))

    /**
     * The same instance as store, under a second name.
     */
    @JvmField
    val prefs: PrefsStore = store

    @JvmField
    val clipboardEnabledKey: String = Strings.decode("")

    /**
     * The same key as clipboardEnabledKey.
     */
    @JvmField
    val KEY_ENABLED: String = clipboardEnabledKey

    private val clipboardInfoKey: String = Strings.decode("")

    /**
     * Looked up on each access, not cached.
     */
    private val clipboardManager: ClipboardManager
        get() = AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // The user turns the history on (agree button or setting switch)
    fun isEnabled(): Boolean = store.getBoolean(clipboardEnabledKey, false)

    val primaryClipText: String?
        get() {
            val clip = clipboardManager.primaryClip ?: return null
            if (clip.itemCount == 0) {
                return null
            }
            // Only the first item is read; an item without text, such as a URI only, gives null.
            return clip.getItemAt(0).text?.toString()
        }

    fun clearPrimaryClip() {
        val manager = clipboardManager
        // clearPrimaryClip exists from API 28 (P). Older systems get an empty plain-text clip
        // instead, which primaryClipText then reads as an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            manager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    fun getClipboardInfo(): ClipboardInfo {
        val info = store.getParcelable(clipboardInfoKey, ClipboardInfo::class.java, null)
        // A missing value, or one without items, gives a fresh empty list, so callers can edit
        // items without a null test.
        return if (info?.items != null) info else ClipboardInfo(ArrayList())
    }

    private fun saveItems(items: ArrayList<ClipboardItemInfo>) {
        store.putParcelable(clipboardInfoKey, ClipboardInfo(items))
    }

    fun removeItem(item: ClipboardItemInfo) {
        val items = getClipboardInfo().items
        // remove matches by the item's equals; nothing is written when no stored item matches.
        if (items.remove(item)) {
            saveItems(items)
        }
    }

    // Records the clipboard's text when the history is on and the text is new; onAdded then reloads the list
    fun addItemToClipboardListIfNeed(onAdded: () -> Unit) {
        if (!isEnabled()) {
            return
        }
        val text = primaryClipText
        if (text.isNullOrEmpty()) {
            return
        }
        val items = getClipboardInfo().items
        // Only the newest entry (the last one, as the list is oldest first) is compared, so
        // copying A, B and then A again stores three entries.
        if (items.isNotEmpty() && items[items.size - 1].text == text) {
            return
        }
        items.add(ClipboardItemInfo(System.currentTimeMillis(), text))
        saveItems(items)
        onAdded()
    }

    fun formatTimeAgo(timestamp: Long): String {
        // Relative text measured against the current time, with minutes as the finest unit.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }
}
