/*
 * Shows the boost ignore list as one IgnoreItem row per key in StringSetStore.cachedKeys, or an
 * empty-state text when there are no keys. Each row gets the shared onItemRemove callback, which
 * removes the key from the cached set, saves the set and refreshes the adapter. The add button
 * opens BoostAddToIgnoreListActivity, and onRestart rebuilds the rows from the cached keys so keys
 * changed while this screen was stopped appear on return.
 */
package com.oh.app.modules.setting

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import f.n.h.b.a.BaseActivity
import app.storage.StringSetStore
import app.boost.ignore.VirusIgnoreItem as IgnoreItem
import app.boost.ignore.ItemSeparatorDecoration
import lib.common.ui.statusbar.StatusBarHelper
import com.oh.app.R

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager

import eu.davidea.flexibleadapter.FlexibleAdapter

import kotlinx.android.synthetic.main.activity_phone_boost_ignore_list.*

class BoostIgnoreListActivity : BaseActivity() {

    // Backing list for the adapter; onItemRemove and onRestart both change it in place and then
    // push it back with updateDataSet.
    private val ignoreItems = arrayListOf<IgnoreItem>()
    // Stays null when the screen opens with no keys; onRestart creates it on demand.
    private var adapter: FlexibleAdapter<IgnoreItem>? = null

    // Called by a row with its own item and key; the key is removed from the set and saved first,
    // then the row list and adapter are updated. For example, removing the only row leaves size 0,
    // so the empty text replaces the list.
    private val onItemRemove = { item: IgnoreItem, key: String ->
        StringSetStore.cachedKeys.remove(key)
        StringSetStore.INSTANCE.saveKeys(StringSetStore.cachedKeys)

        ignoreItems.remove(item)

        adapter!!.updateDataSet(ignoreItems, false)
        if (ignoreItems.size == 0) {
            ignoreEmptyDescTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_boost_ignore_list)

        val statusBarHelper = StatusBarHelper.from(this)
        statusBarHelper.transparentStatusBar()
        statusBarHelper.commit()
        // The status bar is made transparent, so the root is padded by its height to keep the
        // toolbar from sitting under it.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0)
        setSupportActionBar(toolbar)

        // With no keys, no adapter is built here and both views keep the visibility set in the
        // layout.
        if (StringSetStore.cachedKeys.size != 0) {
            ignoreEmptyDescTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            for (key in StringSetStore.cachedKeys) {
                ignoreItems.add(IgnoreItem(this, key, onItemRemove))
            }
            recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
            adapter = FlexibleAdapter(ignoreItems, null)
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(ItemSeparatorDecoration())
        }

        addButton.setOnClickListener {
            startActivity(Intent(this, BoostAddToIgnoreListActivity::class.java))
        }
    }

    override fun onRestart() {
        super.onRestart()

        if (StringSetStore.cachedKeys.size != 0) {
            ignoreEmptyDescTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Cleared before re-adding so the rows match the current keys without duplicates.
            ignoreItems.clear()
            for (key in StringSetStore.cachedKeys) {
                ignoreItems.add(IgnoreItem(this, key, onItemRemove))
            }
            // The adapter is null when onCreate saw an empty set, so it and the layout manager are
            // created now.
            if (adapter == null) {
                adapter = FlexibleAdapter(ignoreItems, null)
                recyclerView.layoutManager = SmoothScrollLinearLayoutManager(this)
                recyclerView.adapter = adapter
            }
            adapter!!.updateDataSet(ignoreItems, false)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
