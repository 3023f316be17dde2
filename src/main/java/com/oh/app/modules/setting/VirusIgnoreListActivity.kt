/*
 * Lists ignored virus-scan entries from ScanPrefs.getItemList(), built once in onCreate, or shows
 * the empty text when there are none. Each row's remove callback takes the row out of the adapter,
 * the backing list and ScanPrefs, then shows the empty text after the last one. The lateinit
 * adapter is set only when items exist, and the callbacks run only from rows in that adapter.
 */
package com.oh.app.modules.setting

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import f.n.h.b.a.BaseActivity
import app.antivirus.scan.ScanPrefs
import app.boost.ignore.VirusIgnoreItem as IgnoreItem
import app.boost.ignore.ItemSeparatorDecoration
import lib.common.ui.statusbar.StatusBarHelper
import com.oh.app.R

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import kotlinx.android.synthetic.main.activity_virus_ignore_list.*

class VirusIgnoreListActivity : BaseActivity() {

    // Shared with the adapter as its data list.
    private val items = mutableListOf<AbstractFlexibleItem<*>>()

    private lateinit var adapter: FlexibleAdapter<AbstractFlexibleItem<*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virus_ignore_list)
        val statusBarHelper = StatusBarHelper.from(this)
        statusBarHelper.transparentStatusBar()
        statusBarHelper.commit()
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        setSupportActionBar(toolbar)
        for (item in ScanPrefs.getItemList()) {
            items.add(IgnoreItem(this, item, { item: IgnoreItem, key: String ->
                adapter.removeItem(adapter.getGlobalPositionOf(item))
                items.remove(item)
                ScanPrefs.removeItem(key)
                if (items.isEmpty()) {
                    emptyText.visibility = View.VISIBLE
                }
            }))
        }
        // No adapter is created for an empty list, so adapter must not be read on this path.
        if (items.size == 0) {
            emptyText.visibility = View.VISIBLE
        } else {
            adapter = FlexibleAdapter(items, null)
            recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(ItemSeparatorDecoration())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
