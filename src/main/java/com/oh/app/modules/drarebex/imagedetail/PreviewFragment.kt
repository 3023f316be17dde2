/*
 * Shows a list of image junk entries in a three-column grid, grouped under four headers by how
 * long ago each file was modified: within a week, a month, half a year, or older. setData must run
 * before onCreateView, because the headers and their image items are built only when the view is
 * created. deleteSelected removes the children whose checkState is 0 from the list and the shared
 * JunkInfoCache sets, then sends their paths to RecycleBinManager on a background thread. The
 * confirm path may first ask for a runtime permission, and onRequestPermissionsResult finishes the
 * deletion.
 */
package com.oh.app.modules.drarebex.imagedetail

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.oh.app.R
import com.oh.clean.data.AppJunkInfo

import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager

import app.ui.span.AgreementGate
import app.drarebex.detail.model.JunkInfoCache
import app.drarebex.detail.model.OnChangeListener
import app.clean.special.imagedetail.ImageDetailHeadItem
import app.clean.special.imagedetail.ImageDetailItem
import app.recyclebin.RecycleBinManager

import lib.text.codec.Strings
import app.core.main.ui.ItemAnimator
import f.n.h.b.a.BaseActivity
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

class PreviewFragment : Fragment(), OnChangeListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyImageView: AppCompatImageView
    private lateinit var emptyLabel: TextView
    /**
     * Filled only through addJunkInfos, and shrunk by deleteSelected. Its emptiness decides
     * whether the empty-state views replace the list.
     */
    private val junkInfos = ArrayList<AppJunkInfo>()
    private lateinit var baseActivity: BaseActivity
    private lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    private var junkType: Int = 0

    private lateinit var weekHead: ImageDetailHeadItem
    private lateinit var monthHead: ImageDetailHeadItem
    private lateinit var halfYearHead: ImageDetailHeadItem
    private lateinit var oldHead: ImageDetailHeadItem

    private val headItems = ArrayList<ImageDetailHeadItem>()
    /**
     * Receives a forwarded call each time a header reports a change, after the adapter has been
     * refreshed.
     */
    var listener: OnChangeListener? = null
    /**
     * Exposes the live header list, not a copy, so it is empty after onDestroyView.
     */
    val groups: List<ImageDetailHeadItem> get() = headItems
    val hostActivity: BaseActivity get() = baseActivity

    /**
     * Each header gets this fragment as its listener in onCreateView, so any header change
     * re-submits all four headers to the adapter.
     */
    override fun onChanged() {
        adapter.updateDataSet(headItems as List<AbstractFlexibleItem<*>>, false)
        listener?.onChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_special_clean_detail, container, false)

        recyclerView = v.findViewById(R.id.recyclerView)
        emptyImageView = v.findViewById(R.id.emptyImageView)
        emptyLabel = v.findViewById(R.id.emptyLabel)

        // Checked only once, at view creation. Later additions do not hide the empty views again.
        if (junkInfos.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyImageView.visibility = View.VISIBLE
            emptyLabel.visibility = View.VISIBLE
        }

        // The headers are created in this fixed order, week to oldest, which is also their display
        // order.
        weekHead = ImageDetailHeadItem(baseActivity, getString(R.string.wx_clean_detail_within_a_week))
        headItems.add(weekHead)

        monthHead = ImageDetailHeadItem(baseActivity, getString(R.string.wx_clean_detail_within_a_month))
        headItems.add(monthHead)

        halfYearHead = ImageDetailHeadItem(baseActivity, getString(R.string.wx_clean_detail_within_half_a_year))
        headItems.add(halfYearHead)

        oldHead = ImageDetailHeadItem(baseActivity, getString(R.string.wx_clean_detail_half_a_year_ago))
        headItems.add(oldHead)

        for (model in headItems) {
            model.listener = this
        }

        adapter = FlexibleAdapter<AbstractFlexibleItem<*>>(headItems as List<AbstractFlexibleItem<*>>, null)
        val gridLayoutManager = SmoothScrollGridLayoutManager(baseActivity, 3)
        // The grid has 3 columns. A header spans all 3 so it fills a row, while each image item
        // takes one cell.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = adapter.getItem(position)
                return if (item is ImageDetailHeadItem) {
                    3
                } else {
                    1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = ItemAnimator()

        for (junkInfo in junkInfos) {

            // The age is in seconds. A modification time in the future gives a negative value and
            // lands in the week group.
            val timeDiff = (System.currentTimeMillis() - junkInfo.modifiedTime) / 1000
            val headItem: ImageDetailHeadItem
            val item: ImageDetailItem
            when {
                // 7 days is 604800 s, 30 days is 2592000 s and 182 days is 15724800 s. For
                // example, a file modified 10 days ago is 864000 s old, which is above the week
                // limit but within the month limit, so it goes under monthHead.
                timeDiff <= 7 * 24 * 60 * 60 -> {
                    headItem = weekHead
                    item = ImageDetailItem(baseActivity, junkType, junkInfo)
                }
                timeDiff <= 30 * 24 * 60 * 60 -> {
                    headItem = monthHead
                    item = ImageDetailItem(baseActivity, junkType, junkInfo)
                }
                timeDiff <= 182 * 24 * 60 * 60 -> {
                    headItem = halfYearHead
                    item = ImageDetailItem(baseActivity, junkType, junkInfo)
                }
                else -> {
                    headItem = oldHead
                    item = ImageDetailItem(baseActivity, junkType, junkInfo)
                }
            }
            headItem.addChild(item)
        }
        // Only one header is expanded: the oldest group that has any children. If every group is
        // empty, none is expanded.
        if (oldHead.children.isNotEmpty()) {
            oldHead.expanded = true
        } else if (halfYearHead.children.isNotEmpty()) {
            halfYearHead.expanded = true
        } else if (monthHead.children.isNotEmpty()) {
            monthHead.expanded = true
        } else if (weekHead.children.isNotEmpty()) {
            weekHead.expanded = true
        }

        adapter.updateDataSet(headItems as List<AbstractFlexibleItem<*>>, false)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing and clearing the headers keeps a recreated view from adding a second set of
        // four headers to the same list.
        for (model in headItems) {
            model.release()
        }
        headItems.clear()
    }


    fun deleteSelected() {
        val deleteItems = arrayListOf<String>()
        for (headItem in headItems) {
            val deleteChildren = arrayListOf<ImageDetailItem>()
            // Matching children are collected first and removed in a second loop, so
            // headItem.children is not changed while it is being iterated.
            for (child in headItem.children) {
                if (child.checkState == 0) {
                    deleteChildren.add(child)
                    junkInfos.remove(child.junkInfo)
                }
            }
            for (child in deleteChildren) {
                deleteItems.add(child.junkInfo.path)
                // Each deleted entry moves into the cache's scanned set and out of its selected
                // set.
                JunkInfoCache.scannedJunkItems.add(child.junkInfo)
                JunkInfoCache.selectedJunkItems.remove(child.junkInfo)
                // The size is subtracted only when the child was actually removed, so the header
                // total stays in step with its children.
                if (headItem.children.remove(child)) {
                    headItem.totalSize -= child.junkInfo.size
                }
            }
        }
        adapter.updateDataSet(headItems as List<AbstractFlexibleItem<*>>, false)
        if (junkInfos.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyImageView.visibility = View.VISIBLE
            emptyLabel.visibility = View.VISIBLE
        }

        // The paths are handed to RecycleBinManager off the main thread. The UI has already been
        // updated before this starts.
        Thread {
            storeItems(deleteItems)
        }.start()
    }

    fun setData(junkType: Int, items: List<AppJunkInfo>) = addJunkInfos(junkType, items)

    /**
     * Sets the type used for every item built in onCreateView. A later call replaces the type but
     * appends to the existing entries.
     */
    fun addJunkInfos(junkType: Int, newList: List<AppJunkInfo>) {
        this.junkType = junkType
        junkInfos.addAll(newList)
    }


    companion object {
        private fun storeItems(paths: ArrayList<String>) {
            RecycleBinManager.addItems(paths)
        }

        /**
         * These static entry points forward to the extension functions below, which can reach the
         * fragment's private members.
         */
        fun onDetailClick(fragment: PreviewFragment, v: View) = fragment.onCloseClick(v)

        fun onConfirmClick(fragment: PreviewFragment, onDeleteFinish: () -> Unit, v: View) = fragment.onDeleteClick(onDeleteFinish, v)

        internal fun PreviewFragment.onCloseClick(v: View) {
            baseActivity.dismissDialog()
        }

        /**
         * 缺少权限时先经 AgreementGate 确认是否申请权限，否则直接删除选中项
         */
        internal fun PreviewFragment.onDeleteClick(onDeleteFinish: () -> Unit, v: View) {
            // The dialog is dismissed before either the deletion or the permission request starts.
            baseActivity.dismissDialog()
            // The permission name comes from Strings.get, and the same lookup is repeated in
            // onRequestPermissionsResult to recognise the result.
            if (ContextCompat.checkSelfPermission(baseActivity, Strings.get("")) != PackageManager.PERMISSION_GRANTED
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AgreementGate.checkAgreement { granted ->
                    if (granted) {
                        // The callback is stored so that onRequestPermissionsResult can call it
                        // once the request returns.
                        permissionDeleteFinish = onDeleteFinish
                        requestPermissions(arrayOf(Strings.get("")), 0)
                    } else {
                        // If the gate answers false, the selection is deleted without requesting
                        // the permission.
                        deleteSelected()
                        onDeleteFinish()
                    }
                }
            } else {
                deleteSelected()
                onDeleteFinish()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity, otherwise this cast throws. Every header and item is
        // built with this reference.
        baseActivity = context as BaseActivity
    }

    private var permissionDeleteFinish: (() -> Unit)? = null

    /**
     * The deletion runs whenever the permission name appears in permissions. Neither requestCode
     * nor grantResults is examined, and break stops it from running twice.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            if (Strings.get("") == permission) {
                deleteSelected()
                permissionDeleteFinish?.invoke()
                break
            }
        }
    }
}
