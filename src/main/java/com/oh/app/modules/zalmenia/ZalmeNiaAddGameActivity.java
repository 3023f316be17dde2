/*
 * Lists launchable apps so the user can pick games to add, and marks the ones already stored.
 * onCreate sorts the package names with PriorityComparator against the stored list from
 * ProcessScanner, wraps each name in a ZalmeNiaAddItem with its stored flag, and shows the items
 * in a RecyclerView. findCachedView memoises view lookups in viewCache.
 */
package com.oh.app.modules.zalmenia;

import kotlin.collections.CollectionsKt;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import f.j.b.j.a.DimensionUtils;
import f.n.h.b.a.BaseActivity;
import app.core.ui.AppInfoCache;
import app.boost.process.ProcessScanner;
import app.zalmenia.ui.ZalmeNiaAddItem;
import lib.common.ui.statusbar.StatusBarHelper;
import app.support.menu.util.MenuHelper;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ZalmeNiaAddGameActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_add_game);
        setSupportActionBar(((Toolbar) findCachedView(R.id.toolbar)));
        final StatusBarHelper statusBarHelper = StatusBarHelper.attach(this);
        statusBarHelper.init();
        statusBarHelper.apply();
        final ViewGroup rootView = (ConstraintLayout) findCachedView(R.id.rootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        // The same stored list drives both the sort order and each item's stored flag, so it is
        // read once here.
        final List storedList = ProcessScanner.INSTANCE.getStoredList();
        // sortedWith returns a new sorted list and leaves the source untouched. Kotlin's sort is
        // stable, so apps of equal rank keep their original order.
        final Iterable sortWith = CollectionsKt.sortedWith(AppInfoCache.INSTANCE.getLaunchablePackageNames(), new PriorityComparator(storedList));
        final Collection arrayList = new ArrayList(DimensionUtils.collectionSize(sortWith, 10));
        final Iterator iterator = sortWith.iterator();
        while (iterator.hasNext()) {
            final String next = (String)iterator.next();
            // Example: if storedList holds a package, its item is built with true; any other
            // package gets false.
            arrayList.add(new ZalmeNiaAddItem(next, storedList.contains(next)));
        }
        ((RecyclerView)findCachedView(R.id.recyclerView)).setAdapter(new FlexibleAdapter<>((List)arrayList, null));
        ((RecyclerView) findCachedView(R.id.recyclerView)).setLayoutManager(new SmoothScrollLinearLayoutManager(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MenuHelper.itemId("ARsTDA==", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Only non-null views are cached, so an id missing from the layout is looked up again on every
     * call and returns null each time. The map lives as long as the activity, so cached views
     * belong to the current content view.
     */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        if (view == null) {
            return null;
        }
        viewCache.put(id, view);
        return view;
    }
}
