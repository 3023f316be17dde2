/*
 * Shows a checkable list of installed packages that are not yet in the boost ignore set, and on
 * the add button puts the checked ones into that set and saves it. onCreate builds one item per
 * package from AppInfoCache, skipping packages already ignored, and hands the list to a
 * FlexibleAdapter; it then wires the add button to onAddClicked. The items list is shared by the
 * adapter, onAddClicked and onDestroy.
 */
package com.oh.app.modules.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import app.core.ui.AppInfoCache;
import app.storage.StringSetStore;
import app.boost.ignore.AddToBoostIgnoreItem;
import app.boost.ignore.ItemSeparatorDecoration;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BoostAddToIgnoreListActivity extends BaseActivity {
    /**
     * Assigned in onCreate and backed by the items list.
     */
    public FlexibleAdapter<AddToBoostIgnoreItem> adapter;
    /**
     * Per-activity cache of views keyed by resource id, filled by findCachedViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Filled once in onCreate; each entry's checked flag is what onAddClicked reads.
     */
    public final List<AddToBoostIgnoreItem> items = new ArrayList<>();

    /**
     * Gathers the checked items first, then adds each one's key to the shared ignored set. If
     * nothing is checked, the unchanged set is still saved and the screen still closes.
     */
    public static final void onAddClicked(BoostAddToIgnoreListActivity activity, View view) {
        List<AddToBoostIgnoreItem> checkedItems = new ArrayList<>();
        for (AddToBoostIgnoreItem item : activity.items) {
            if (item.checked) {
                checkedItems.add(item);
            }
        }
        for (AddToBoostIgnoreItem item : checkedItems) {
            StringSetStore.ignoredPackages.add(item.key);
        }
        // Saves the whole set once after all additions, rather than once per item, before
        // finishing.
        StringSetStore.instance.save(StringSetStore.ignoredPackages);
        activity.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_boost_ignore_list);
        StatusBarHelper statusBarHelper = StatusBarHelper.forActivity(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        LinearLayout rootView = (LinearLayout) findCachedViewById(R.id.rootView);
        // Top padding equal to the status bar height makes the content start below the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        List<String> packageNames = new ArrayList<>();
        for (String packageName : AppInfoCache.instance.getPackageNames()) {
            // Already-ignored packages are left out, so the list only offers packages that can
            // still be added.
            if (!StringSetStore.ignoredPackages.contains(packageName)) {
                packageNames.add(packageName);
            }
        }
        for (String packageName : packageNames) {
            items.add(new AddToBoostIgnoreItem(this, packageName));
        }
        // The adapter holds the same list object, so the checked flags it shows are the ones
        // onAddClicked later reads.
        adapter = new FlexibleAdapter<>(items, null);

        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setAdapter(adapter);
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).addItemDecoration(new ItemSeparatorDecoration());

        ((Button) findCachedViewById(R.id.addButton)).setOnClickListener(view -> onAddClicked(this, view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets hidden on every item the list held as the screen is torn down.
        for (AddToBoostIgnoreItem item : items) {
            item.hidden = true;
        }
    }

    // Looks the view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        // Only successful lookups are cached, so an id with no view is looked up again on every
        // call and yields null.
        if (view == null) {
            view = findViewById(id);
            if (view == null) {
                view = null;
            } else {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
