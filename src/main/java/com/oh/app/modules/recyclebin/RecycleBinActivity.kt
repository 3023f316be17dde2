/*
 * Shows recycle-bin entries in a three-column grid grouped by formatted deletion date, and lets
 * the user recover or delete the entries whose finished flag is set. onCreate builds the shared
 * groups list once from RecycleBinManager.getItems(), hands it to a FlexibleAdapter, and wires the
 * select-all toggle and the two action buttons. Both buttons go through deleteSelected, which acts
 * on the files, prunes the groups, rewrites the stored RecycleBinInfo and then calls refreshView.
 * refreshView is also passed as a callback into each group and image item.
 */
package com.oh.app.modules.recyclebin

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.framework.analytics.Analytics
import f.n.h.b.a.BaseActivity
import lib.text.codec.Strings
import app.media.task.PhotoGroupItem
import app.recyclebin.MediaFileUtils
import app.recyclebin.RecycleBinManager
import app.recyclebin.model.RecycleBinEntry
import app.recyclebin.ui.RecycleBinImageAdapter
import lib.common.ui.statusbar.StatusBarHelper
import com.oh.app.R
import com.oh.app.modules.recyclebin.data.RecycleBinInfo
import com.oh.app.modules.recyclebin.data.RecycleBinItemInfo
import com.oh.app.view.ThreeStateLargeView
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class RecycleBinActivity : BaseActivity() {

    private val deleteAction = Strings.decode("")
    private val recoverAction = Strings.decode("")

    /**
     * One list shared by the adapter, refreshView and deleteSelected; deleteSelected changes
     * children in place and then passes this same list back to the adapter.
     */
    private val groups = arrayListOf<PhotoGroupItem<RecycleBinImageAdapter>>()
    /**
     * Assigned only in the non-empty branch of onCreate, and every listener that uses it is
     * registered in that same branch, so nothing reads it when the bin started empty.
     */
    private lateinit var adapter: FlexibleAdapter<PhotoGroupItem<RecycleBinImageAdapter>>

    private fun refreshView() {
        for (group in groups) {
            group.getSelectedSize()
        }

        findViewById<ThreeStateLargeView>(R.id.checkStateView).apply {
            // Maps the children's finished flags to the toggle state: 2 when some are set and some
            // are not, 0 when all are set, otherwise 1. With no groups or no children, any() is
            // false and all() is true, so the state is 0.
            setState(when {
                groups.any { group -> group.children.any { it.finished } } &&
                        groups.any { group -> group.children.any { !it.finished } } -> 2 // mixed
                groups.all { group -> group.children.all { it.finished } } -> 0
                else -> 1
            })
        }

        // Switches to the empty layout once the manager reports no items; unlike onCreate it also
        // hides the grid, which is populated by this point.
        if (RecycleBinManager.getItems().isEmpty()) {
            findViewById<AppCompatImageView>(R.id.emptyImageView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.recycleBinDescTextView).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.bottomContainer).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycle_bin)


        setSupportActionBar(findViewById(R.id.toolbar))
        val statusBarHelper = StatusBarHelper.from(this)
        statusBarHelper.transparentStatusBar()
        statusBarHelper.init()
        // Pads the root by the status-bar height, because the status bar was made transparent and
        // content would otherwise draw under it.
        findViewById<ConstraintLayout>(R.id.rootView)
                .setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)

        if (RecycleBinManager.getItems().isEmpty()) {
            findViewById<AppCompatImageView>(R.id.emptyImageView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.emptyTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.recycleBinDescTextView).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.bottomContainer).visibility = View.GONE
        } else {
            val groupIdMap = HashMap<String, PhotoGroupItem<RecycleBinImageAdapter>>()
            val format = SimpleDateFormat(Strings.decode(""), Locale.getDefault())

            for (file in RecycleBinManager.getItems()) {
                val date = format.format(file.dateDeleted)
                // getOrPut creates a group only for a date string not seen before, so groups keeps
                // the order in which dates first appear; items dated A, B, A yield two groups,
                // with A holding two children.
                val group = groupIdMap.getOrPut(date) {
                    PhotoGroupItem<RecycleBinImageAdapter>(date, ::refreshView).also {
                        it.expanded = true
                        groups.add(it)
                    }
                }
                group.addChild(RecycleBinImageAdapter(this, RecycleBinEntry(file), ::refreshView))
            }

            adapter = FlexibleAdapter(groups, null)
            adapter.expandItemsAtStartUp()

            val layoutManager = SmoothScrollGridLayoutManager(this, 3).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Group headers span all 3 columns while each image takes 1, so images wrap
                    // three per row under their header.
                    override fun getSpanSize(position: Int) = if ((adapter.getItem(position) as Any?) is PhotoGroupItem<*>) 3 else 1
                }
            }
            findViewById<RecyclerView>(R.id.recyclerView).apply {
                this.layoutManager = layoutManager
                adapter = this@RecycleBinActivity.adapter
            }

            findViewById<ThreeStateLargeView>(R.id.checkStateView).setOnClickListener {
                for (group in groups) {
                    // The state is read before any flag changes: if it is 0 (all set) every child
                    // is cleared, otherwise every child is set, turning a mixed selection into a
                    // full one.
                    val finished = findViewById<ThreeStateLargeView>(R.id.checkStateView).getState() == 0
                    group.children.forEach { it.finished = finished }
                }

                // Rebinding with the same list makes the grid redraw the changed flags.
                adapter.updateDataSet(groups, false)
            }

            findViewById<Button>(R.id.recoverButton).setOnClickListener {
                deleteSelected(recoverAction)

                Analytics.logEvent(Strings.decode(""), null)
            }
            findViewById<Button>(R.id.deleteButton).setOnClickListener {
                deleteSelected(deleteAction)

                Analytics.logEvent(Strings.decode(""), null)
            }
        }

        Analytics.logEventWithParam(Strings.decode(""), Strings.decode(""), Strings.decode(if (groups.isEmpty()) "" else ""))
    }

    private fun deleteSelected(action: String) {
        val removedItems = ArrayList<RecycleBinItemInfo>()
        for (group in groups) {
            // filter returns a new list, so removing entries from group.children in the loop below
            // does not disturb this iteration.
            val selectedList = group.children.filter { it.finished }

            for (photo in selectedList) {
                if (action == deleteAction) {
                    // The entry's name field serves as the on-disk path; for recovery that file is
                    // handed to MediaFileUtils together with info.path.
                    File(photo.item.info.name).delete()
                } else if (action == recoverAction) {
                    MediaFileUtils.insertMediaEntry(File(photo.item.info.name), photo.item.info.path)
                }
                // Each handled entry is recorded whatever the action, so it leaves the stored list
                // below in both cases.
                removedItems.add(photo.item.info)
                if (group.children.remove(photo)) {
                    group.totalSize -= photo.timestamp
                }
            }
        }

        // Reads the persisted list, defaulting to an empty RecycleBinInfo when nothing is stored,
        // removes the handled entries by equality and writes the result back.
        val recycleBinInfo = RecycleBinManager.store.get(RecycleBinManager.storeKey, RecycleBinInfo::class.java,
                RecycleBinInfo(arrayListOf()))!!
        recycleBinInfo.items.removeAll(removedItems)
        RecycleBinManager.store.put(RecycleBinManager.storeKey, recycleBinInfo)

        adapter.updateDataSet(groups, false)

        // Runs last so the toggle state and the empty-state switch reflect the pruned groups and
        // store.
        refreshView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The Up arrow closes the screen; the event is still passed on to the superclass.
            android.R.id.home ->
                finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
