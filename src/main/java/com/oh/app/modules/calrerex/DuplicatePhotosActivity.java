/*
 * Shows groups of duplicate photos, held in the shared PhotoSelection state, in a four-column grid
 * where group headers take a whole row, and lets the user delete the selected ones. onCreate
 * registers a selection listener and then selects every photo except the largest of each group.
 * The listener feeds size and count changes into notifySelectionChanged, which updates the totals,
 * the adapter and the delete button. The bottom toggle clears or restores that default selection.
 * The delete button asks for confirmation in a dialog, then hands a copy of the selection to
 * MediaRemover on a thread pool.
 */
package com.oh.app.modules.calrerex;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.FlashButton;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.mediacache.CompleteShowLauncher;
import app.mediacache.DuplicateRefresher;
import app.mediacache.PhotoSelection;
import app.media.task.DateHeaderItem;
import app.media.task.PhotoItem;
import app.media.util.MediaRemover;
import app.util.SizeFormatter;
import lib.kit.app.util.DisplayUtils;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class DuplicatePhotosActivity extends BaseActivity {
    /**
     * Created in onCreate; every refresh replaces its data with PhotoSelection.getItems().
     */
    public FlexibleAdapter<IFlexible<?>> adapter;
    public Map<Integer, View> viewCache;
    /**
     * Whether the default selection is active. It starts true because onCreate applies that
     * selection, and onFilterToggle flips it.
     */
    public boolean allSelected;
    public final Handler handler;

    public DuplicatePhotosActivity() {
        this.viewCache = new LinkedHashMap<>();
        this.allSelected = true;
        this.handler = new Handler();
    }

    /**
     * n is the selected size passed to SizeFormatter and n2 the selected count. The adapter must
     * already exist, so this is only valid once onCreate has created it.
     */
    public final void notifySelectionChanged(final long n, final int n2) {
        ((TextView)this.findViewCached(R.id.canSaveSpaceTextView)).setText(Strings.decode("") + SizeFormatter.INSTANCE.format(n, true));
        ((TextView)this.findViewCached(R.id.selectedCountTextView)).setText(Strings.decode("") + n2 + "");
        final FlexibleAdapter<IFlexible<?>> adapter = this.adapter;
        // Rebuilds the grid from the shared items so the check marks match the selection.
        adapter.updateDataSet(PhotoSelection.getItems(), false);
        ((FlashButton)this.findViewCached(R.id.flashButton)).setText(Strings.decode("") + n2 + Strings.decode(""));
        final FlashButton flashButton = (FlashButton)this.findViewCached(R.id.flashButton);
        // With nothing selected, the button gets the disabled background and cannot be clicked, so
        // the delete dialog cannot open on an empty selection.
        if (n2 == 0) {
            flashButton.setBackgroundResource(R.drawable.shape_corner_photo_video_clean_button_disable);
            ((FlashButton)this.findViewCached(R.id.flashButton)).setClickable(false);
        }
        else {
            flashButton.setBackgroundResource(R.drawable.primary_button_green);
            ((FlashButton)this.findViewCached(R.id.flashButton)).setClickable(true);
        }
    }

    public static final void onFlashButtonClick(final DuplicatePhotosActivity duplicatePhotosActivity, final View view) {
        final View dialogView = LayoutInflater.from(duplicatePhotosActivity).inflate(R.layout.dialog_delete_photos, null);
        // The first button only closes the dialog; the second runs onDeleteClick.
        dialogView.findViewById(com.clean.iandroidh.scts.banana.R.id.fu).setOnClickListener(clicked -> onCancelClick(duplicatePhotosActivity, clicked));
        dialogView.findViewById(com.clean.iandroidh.scts.banana.R.id.yc).setOnClickListener(clicked -> onDeleteClick(duplicatePhotosActivity, clicked));
        final Dialog create = new AlertDialog.Builder(duplicatePhotosActivity, R.style.custom_dialog).setView(dialogView).setCancelable(true).create();
        duplicatePhotosActivity.displayDialog(create);
        final Window window = create.getWindow();
        // Sized after displayDialog: 48dp narrower than the screen and 216dp tall. With no window,
        // the dialog keeps its default size.
        if (window != null) {
            window.setLayout(DisplayUtils.getScreenWidth() - DimensionUtils.dpToPxInt(48), DimensionUtils.dpToPxInt(216));
        }
    }

    public static final void onCancelClick(final DuplicatePhotosActivity duplicatePhotosActivity, final View view) {
        duplicatePhotosActivity.closeDialog();
    }

    public static final void onDeleteClick(final DuplicatePhotosActivity duplicatePhotosActivity, final View view) {
        duplicatePhotosActivity.closeDialog();
        // The copy keeps later changes to the shared selection from altering the list being
        // deleted.
        final ArrayList<photo.clean.model.PhotoItem> list = new ArrayList<>(PhotoSelection.selectedPhotos);
        final MediaRemover.Callback callback = new DuplicateRefresher(duplicatePhotosActivity);
        // delete a snapshot of the selection off the main thread
        ThreadPool.executor.execute(() -> MediaRemover.delete(list, callback));
        // The totals and the button drop to zero at once, before deletion finishes; the shared
        // selection set itself is not changed here.
        duplicatePhotosActivity.notifySelectionChanged(0L, 0);
    }

    public static final void onFilterToggle(final DuplicatePhotosActivity duplicatePhotosActivity, final View view) {
        // Turning off empties the selection, reports the new totals to the listener, clears both
        // flags on every photo and redraws.
        if (duplicatePhotosActivity.allSelected) {
            duplicatePhotosActivity.allSelected = false;
            ((AppCompatImageView)duplicatePhotosActivity.findViewCached(R.id.filterStateView)).setImageResource(R.drawable.svg_check_box_unselected);
            PhotoSelection.selectedPhotos.clear();
            final PhotoSelection.SelectionListener listener = PhotoSelection.listener;
            if (listener != null) {
                // This runs before the item flags are cleared, so the refresh inside
                // notifySelectionChanged still sees the old check marks. The updateDataSet below
                // redraws with the cleared ones.
                listener.onSizeChanged(PhotoSelection.getTotalSize(), PhotoSelection.selectedPhotos.size());
            }
            for (final DateHeaderItem dateHeaderItem : PhotoSelection.adapterItems) {
                for (final PhotoItem photoItem : dateHeaderItem.items) {
                    photoItem.selected = false;
                    photoItem.showBestFlag = false;
                }
            }
            final FlexibleAdapter<IFlexible<?>> adapter = duplicatePhotosActivity.adapter;
            adapter.updateDataSet(PhotoSelection.getItems(), false);
        }
        else {
            // Turning back on reapplies the keep-the-largest selection.
            duplicatePhotosActivity.allSelected = true;
            duplicatePhotosActivity.selectDefaultPhotos();
        }
    }

    public final void selectDefaultPhotos() {
        ((AppCompatImageView)this.findViewCached(R.id.filterStateView)).setImageResource(R.drawable.svg_check_box_selected);
        // Starting from an empty set keeps repeated calls from adding photos twice.
        PhotoSelection.selectedPhotos.clear();
        for (final DateHeaderItem dateHeaderItem : PhotoSelection.adapterItems) {
            PhotoItem item = null;
            // An empty group leaves item null, and both loops below do nothing for it.
            if (!dateHeaderItem.items.isEmpty()) {
                item = (PhotoItem) dateHeaderItem.items.get(0);
                // the photo with the largest size in each group is kept as the best one
                for (final PhotoItem photoItem : dateHeaderItem.items) {
                    final photo.clean.model.PhotoItem item2 = photoItem.item;
                    final photo.clean.model.PhotoItem item3 = item.item;
                    // Strictly greater keeps the earlier photo on ties, and a photo without model
                    // data is skipped. For sizes 3, 5 and 5 MB, the second photo is kept and the
                    // first and third are selected.
                    if (item2 != null && item3 != null && item2.fileSize > item3.fileSize) {
                        item = photoItem;
                    }
                }
            }
            // every other photo of the group gets selected for deletion
            for (final PhotoItem next : dateHeaderItem.items) {
                if (Objects.equals(next, item)) {
                    next.selected = false;
                    next.showBestFlag = true;
                }
                else {
                    next.selected = true;
                    next.showBestFlag = false;
                    PhotoSelection.selectedPhotos.add(next.item);
                }
            }
        }
        final PhotoSelection.SelectionListener listener = PhotoSelection.listener;
        if (listener != null) {
            // The new totals reach notifySelectionChanged through the listener set in onCreate.
            listener.onSizeChanged(PhotoSelection.getTotalSize(), PhotoSelection.selectedPhotos.size());
        }
        final FlexibleAdapter<IFlexible<?>> adapter = this.adapter;
        adapter.updateDataSet(PhotoSelection.getItems(), false);
    }

    /**
     * Listener entry point, forwarding to notifySelectionChanged.
     */
    public static final void onSelectionChanged(final DuplicatePhotosActivity duplicatePhotosActivity, final long n, final int n2) {
        duplicatePhotosActivity.notifySelectionChanged(n, n2);
    }

    public View findViewCached(final int i) {
        final Map<Integer, View> viewCache = this.viewCache;
        View viewById;
        if ((viewById = viewCache.get(i)) == null) {
            final View viewById2 = this.findViewById(i);
            if (viewById2 == null) {
                // Missing views are not cached, so the lookup repeats on later calls.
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
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_duplicate_photos);
        this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
        final StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ((ConstraintLayout)this.findViewCached(R.id.root_view)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        // The adapter starts empty and must exist before selectDefaultPhotos, whose listener call
        // refreshes it.
        this.adapter = new FlexibleAdapter<>(new ArrayList<>(), null);
        ((RecyclerView)this.findViewCached(R.id.recyclerView)).setAdapter(this.adapter);
        final SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, 4);
        ((RecyclerView)this.findViewCached(R.id.recyclerView)).setLayoutManager(layoutManager);
        // group headers span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int n) {
                final FlexibleAdapter<IFlexible<?>> adapter = DuplicatePhotosActivity.this.adapter;
                int n2;
                if (adapter.getItem(n) instanceof DateHeaderItem) {
                    // 4 matches the layout manager's span count, so a header fills the row.
                    n2 = 4;
                }
                else {
                    n2 = 1;
                }
                return n2;
            }
        });
        ((FlashButton)this.findViewCached(R.id.flashButton)).setOnClickListener(clicked -> onFlashButtonClick(this, clicked));
        final PhotoSelection.SelectionListener selectionListener = new PhotoSelection.SelectionListener() {
            @Override
            public void onCountChanged(final int n) {
                // When PhotoSelection reports a count, opens the completion screen with a copy of
                // the duplicate groups and that count.
                CompleteShowLauncher.start(DuplicatePhotosActivity.this, new ArrayList<>(PhotoSelection.duplicateGroups), n);
            }

            @Override
            public void onSizeChanged(final long n, final int n2) {
                DuplicatePhotosActivity.onSelectionChanged(DuplicatePhotosActivity.this, n, n2);
            }
        };
        // Registered before selectDefaultPhotos so the first default selection already updates the
        // totals and button. It replaces any listener set earlier.
        PhotoSelection.listener = selectionListener;
        ((LinearLayout)this.findViewCached(R.id.bottomFilterStateArea)).setOnClickListener(clicked -> onFilterToggle(this, clicked));
        this.selectDefaultPhotos();
    }

    @Override
    public void onStart() {
        super.onStart();
        final FlexibleAdapter<IFlexible<?>> adapter = this.adapter;
        // Redraws from the shared state, which may have changed while the screen was not visible.
        adapter.updateDataSet(PhotoSelection.getItems(), false);
    }
}
