/*
 * Lists photo albums in a two-column grid built from the shared photo cache. loadAlbums puts an
 * album of all photos first, then a screenshot album when the cache has any, then one album per
 * folder, and installs a new adapter. It runs in onCreate and again in every onStart, so returning
 * to the screen rebuilds the list. Views are looked up once and kept in viewCache.
 */
package com.oh.app.modules.calrerex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import f.n.h.b.a.BaseActivity;
import app.mediacache.CleanCache;
import app.media.task.AlbumItem;
import photo.clean.model.PhotoItem;
import app.media.util.StoragePaths;
import lib.common.ui.statusbar.StatusBarHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class AlbumActivity extends BaseActivity {
    /**
     * Views found by id, filled lazily by findViewCached.
     */
    public Map<Integer, View> viewCache;

    public AlbumActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    public final void loadAlbums() {
        final ArrayList<PhotoItem> allPhotos = CleanCache.INSTANCE.getAllPhotos();
        // With no photos at all, nothing is installed and the grid keeps whatever it showed
        // before.
        if (!allPhotos.isEmpty()) {
            final ArrayList<AlbumItem> list = new ArrayList<>();
            final String string = getString(R.string.album_item_all_photo);
            // The all-photos album carries an empty path.
            list.add(new AlbumItem(string, "", allPhotos));
            final ArrayList<PhotoItem> trashPhotos = CleanCache.INSTANCE.getTrashPhotos();
            if (!trashPhotos.isEmpty()) {
                final String string2 = getString(R.string.album_item_screenshot);
                // Built from getTrashPhotos and tied to the screenshot path.
                list.add(new AlbumItem(string2, StoragePaths.screenshotPath, trashPhotos));
            }
            // one album per folder; the screenshot folder already has its own album above
            for (final Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) CleanCache.INSTANCE.groupByFolder()).entrySet()) {
                if (!Objects.equals(entry.getKey(), StoragePaths.screenshotPath)) {
                    // The album title is the last segment of the folder path, so a group keyed
                    // /storage/DCIM/Camera is titled Camera.
                    final String name = new File((String) entry.getKey()).getName();
                    final String key = (String) entry.getKey();
                    final Collection value = (Collection) entry.getValue();
                    // The photos are copied into a new list instead of sharing the group's
                    // collection.
                    list.add(new AlbumItem(name, key, new ArrayList(value)));
                }
            }
            // Each call sets a fresh adapter and layout manager, replacing the previous ones.
            final FlexibleAdapter<AlbumItem> adapter = new FlexibleAdapter<>(list, null);
            ((RecyclerView)this.findViewCached(R.id.albumRecyclerView)).setLayoutManager(new GridLayoutManager(this, 2));
            ((RecyclerView)this.findViewCached(R.id.albumRecyclerView)).setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_album);
        this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
        final StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ((ConstraintLayout)this.findViewCached(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        this.loadAlbums();
    }

    /**
     * Returns the cached view for an id, or else looks it up and caches it. A missing view is not
     * cached, so later calls search again and return null until it exists.
     */
    public View findViewCached(final int i) {
        final Map<Integer, View> viewCache = this.viewCache;
        View viewById;
        if ((viewById = viewCache.get(i)) == null) {
            final View viewById2 = this.findViewById(i);
            if (viewById2 == null) {
                viewById = null;
            } else {
                viewCache.put(i, viewById2);
                viewById = viewById2;
            }
        }
        return viewById;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The toolbar home button closes the screen; the event still goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads so the albums reflect cache changes made while the screen was hidden.
        this.loadAlbums();
    }
}
