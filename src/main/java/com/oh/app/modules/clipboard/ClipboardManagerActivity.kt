/*
 * Shows the stored clipboard entries newest first under a tri-state select-all header, and deletes
 * the checked entries with a staggered slide-out animation before opening a done page. When
 * storage is disabled, onStart shows an agree button instead, and pressing it enables storage and
 * loads the list. The header callback and onItemSelect keep the shared state consistent: the
 * items' checked flags, the header state and the bottom button's positive flag. The items list is
 * lateinit and is assigned only by loadItems, so any code that reads it must run after a load.
 */
package com.oh.app.modules.clipboard

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import com.oh.app.R
import com.oh.app.modules.donepage.DonePageUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import lib.text.codec.Strings
import app.clipboard.list.ClipboardHeaderItem
import app.clipboard.list.ClipboardItem
import app.clipboard.list.DividerDecoration
import app.clipboard.helper.ClipboardHelper
import app.core.main.anim.CubicBezierInterpolator
import lib.common.ui.statusbar.StatusBarHelper
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import kotlinx.android.synthetic.main.activity_clipboard_detail.*

class ClipboardManagerActivity : BaseActivity() {

    // Rebuilt from storage on each load, so every checked flag starts false.
    private lateinit var items: MutableList<ClipboardItem>
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    // The header sits at index 0 and the entries follow; the list is cleared and refilled on each
    // load.
    private val adapterItems: MutableList<IFlexible<*>> = mutableListOf()
    // Used to delay the done page until the row animations have played.
    private val handler = Handler()

    // Header state: 0 = all selected, 1 = none selected, 2 = some selected
    private val selectAllHeader = ClipboardHeaderItem { state ->
        for (item in items) {
            // Only state 0 checks every entry; any other state unchecks them all.
            item.checked = state == 0
        }
        bottomButtonLayout.positive = state == 0
        adapter?.notifyDataSetChanged()
    }

    // Derives the header state from the checked count. For example, with 5 entries and 2 checked,
    // the state is 2 and the button is positive. An empty list falls into the first branch and
    // gives state 1.
    private val onItemSelect: () -> Unit = {
        val selected = items.filter { it.checked }
        val count = selected.size
        if (count == 0) {
            selectAllHeader.state = 1
            bottomButtonLayout.positive = false
        } else if (count in 1 until items.size) {
            selectAllHeader.state = 2
            bottomButtonLayout.positive = true
        } else if (count == items.size) {
            selectAllHeader.state = 0
            bottomButtonLayout.positive = true
        }

        adapter?.notifyDataSetChanged()
    }

    // Opens the detail screen for the tapped entry's stored info.
    private val onItemClick = { item: ClipboardItem ->
        val intent = Intent(this, ClipboardContentActivity::class.java)
        intent.putExtra(ClipboardContentActivity.EXTRA_ITEM, item.info)
        startActivity(intent)
    }


    companion object {
        /**
         * The button has two roles, chosen by its current label: when it reads agree it enables
         * storage, and otherwise it deletes.
         */
        private fun onFlashButtonClick(activity: ClipboardManagerActivity, flashButton: View) {
            if (activity.bottomButtonLayout.flashButton.text == activity.getString(R.string.agree)) {
                ClipboardHelper.store.putBoolean(ClipboardHelper.clipboardEnabledKey, true)
                reloadItems(activity)
            } else {
                val removingItems = activity.items.filter { item -> item.checked }

                var index = 0
                var duration = 0L
                var delay = 0L

                for (item in removingItems) {
                    // Each row's duration shrinks by 140 ms, down to a floor of 100 ms, while the
                    // start delay accumulates. Traced: index 0 gives 600/180, index 1 gives
                    // 460/360, index 2 gives 320/540, index 3 gives 180/620, and index 4 gives 40,
                    // clamped to 100, with a delay of 700.
                    duration = 600L - index * 140L
                    if (duration <= 100) {
                        duration = 100L
                    }
                    delay += if (index < 3) 180 else 80
                    // A row with no holder is removed from storage without an animation.
                    item.holder?.itemView?.let { view ->
                        ViewCompat
                                .animate(view)
                                .translationX(-view.width.toFloat())
                                .setDuration(duration)
                                .setStartDelay(delay)
                                .setInterpolator(CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f))
                                .start()
                    }
                    ClipboardHelper.removeItem(item.info)
                    // Deleting the entry that matches the current system clip also clears that
                    // clip.
                    if (item.info.text == ClipboardHelper.primaryClipText) {
                        ClipboardHelper.clearPrimaryClip()
                    }
                    ++index
                }

                // Waits for the last row's delay plus its duration. This is not always the latest
                // end time: with four rows the last ends at 800 ms but the third ends at 860 ms.
                // With no checked rows, both values are 0 and the page posts at once.
                activity.handler.postDelayed({ showDonePage(activity) }, duration + delay)
            }
            Analytics.logEvent(Strings.decode(""), null)
        }

        private fun showDonePage(activity: ClipboardManagerActivity) {
            // The activity may finish during the posted delay.
            if (activity.isFinishing)
                return
            val doneParam = DonePageUtils.DoneParam()
            val title = activity.getString(R.string.clipboard_manager)
            doneParam.title = title
            val text = activity.getString(R.string.deleted)
            doneParam.desc = text
            DonePageUtils.openDonePagePreActivity(activity, doneParam, Strings.decode(""))
            // Closes this screen too when the list holds no entries.
            if (activity.items.isEmpty()) {
                activity.finish()
            }
        }

        private fun reloadItems(activity: ClipboardManagerActivity) {
            activity.loadItems()
        }
    }


    // Creates fresh wrappers, so header state 1 (none selected) matches them.
    private fun loadItems() {
        // Stored oldest first; shown newest first
        items = ClipboardHelper.getClipboardInfo().items
                ?.map { item -> ClipboardItem(item, onItemSelect, onItemClick) }
                ?.asReversed()
                ?.toMutableList()
                ?: mutableListOf()

        if (items.isNotEmpty()) {
            descLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            bottomButtonLayout.flashButton.text = getString(R.string.clean_up_immediately)
            bottomButtonLayout.positive = false
            bottomButtonLayout.visibility = View.VISIBLE

            adapterItems.clear()
            selectAllHeader.state = 1
            adapterItems.add(selectAllHeader)
            adapterItems.addAll(items)
            // A new adapter is built on every load rather than updating the old one.
            adapter = FlexibleAdapter(adapterItems, null)
            recyclerView.adapter = adapter
        } else {
            bottomButtonLayout.visibility = View.GONE
            recyclerView.visibility = View.GONE
            descLabel.text = getString(R.string.clipboard_empty)
            descLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clipboard_detail)

        setSupportActionBar(toolbar)
        val statusBarHelper = StatusBarHelper.getInstance(this)
        statusBarHelper.setFullScreen()
        statusBarHelper.setLightMode()
        // Because the window is full screen, this padding keeps the content below the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerDecoration())

        bottomButtonLayout.positive = false
        bottomButtonLayout.flashButton.setOnClickListener { view -> onFlashButtonClick(this, view) }
        Analytics.logEvent(Strings.decode(""), null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Each time focus returns, the helper may add the current clip, and its callback
            // reloads the list.
            ClipboardHelper.addItemToClipboardListIfNeed { reloadItems(this) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clipboard, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.setting_clipboard_manager -> startActivity(Intent(this, ClipboardSettingActivity::class.java))

        }
        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from settings reflects a changed enabled flag.
        if (ClipboardHelper.isEnabled()) {
            loadItems()
        } else {
            recyclerView.visibility = View.GONE

            bottomButtonLayout.flashButton.text = getString(R.string.agree)
            bottomButtonLayout.positive = true
            bottomButtonLayout.visibility = View.VISIBLE

            descLabel.text = getString(R.string.clipboard_manager_is_not_open)
            descLayout.visibility = View.VISIBLE
        }
    }
}
