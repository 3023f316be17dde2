/*
 * Lists the junk entries held in the shared JunkInfoCache.selectedJunks, grouped by how long ago
 * each was last modified, and deletes the files the user leaves checked. onCreate copies the
 * shared selection, sorts it by time for view type 2, and sorts each entry into one of up to four
 * FileDetailHeader sections. Those sections form the list that backs a FlexibleAdapter. Each
 * header gets this activity as its change listener, and onChanged resyncs the adapter and the
 * delete button total. Deleting takes checked entries out of the sections and the shared
 * selection, adds them to JunkInfoCache.deletedJunks, and removes the files on a background
 * thread. deletedJunks is reset only on a fresh create, and selectedJunks is cleared only when the
 * activity finishes.
 */
package com.oh.app.modules.drarebex.filedetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.view.BottomButtonLayout;
import com.oh.app.view.FlashButton;
import com.oh.clean.data.AppJunkInfo;

import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.mireria.scan.RecursiveFileDeleter;
import app.drarebex.detail.model.JunkInfoCache;
import app.drarebex.detail.model.OnChangeListener;
import app.drarebex.detail.ui.FileDetailHeader;
import app.drarebex.detail.ui.FileDetailItem;
import com.oh.app.modules.drarebex.imagedetail.ImageDetailActivity;
import app.core.main.ui.ItemAnimator;
import app.util.SizeFormatter;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FileDetailActivity extends BaseActivity implements OnChangeListener {

    /**
     * The intent keys reuse ImageDetailActivity's constants, so both screens read the same extras.
     * EXTRA_TYPE holds the view type, and EXTRA_PATH is read as the analytics tag prefix.
     */
    public static final String EXTRA_TYPE = ImageDetailActivity.EXTRA_POSITION;
    public static final String EXTRA_TITLE = ImageDetailActivity.EXTRA_TITLE;
    public static final String EXTRA_PATH = ImageDetailActivity.EXTRA_SOURCE_KEY;

    /**
     * Maps a view id to its view. findCachedView fills it lazily, and it only ever stores non-null
     * views.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Created only when there are entries to show. onChanged and onDeleteClick dereference it, so
     * they rely on the non-empty branch of onCreate having run.
     */
    public FlexibleAdapter<IFlexible<?>> adapter;
    public BottomButtonLayout bottomButtonLayout;

    /**
     * Sections appear in the order their first entry was met. The same list object is handed to
     * the adapter on every update.
     */
    public final ArrayList<FileDetailHeader> sections = new ArrayList<>();

    /**
     * Used as the prefix of logged event names. It stays empty when the intent has no EXTRA_PATH.
     */
    public String sourceTag = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            // The event name is sourceTag with a fixed suffix appended, so the same screen logs
            // under different names depending on where it was opened from.
            Analytics.logEvent(Intrinsics.stringPlus(sourceTag, Strings.decode("")), null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_clean_file_detail);

        StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.setTranslucent();
        statusBarHelper.setColor(ContextCompat.getColor(this, R.color.primary_green));
        statusBarHelper.apply();
        View rootView = findViewById(R.id.root_view);
        int paddingTop = StatusBarHelper.statusBarHeight;
        rootView.setPadding(0, paddingTop, 0, 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 添加左上角的返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        toolbar.setTitle(intent == null ? null : intent.getStringExtra(EXTRA_TITLE));

        View bottomButtonLayoutV = findViewById(R.id.bottom_button_layout);
        bottomButtonLayout = (BottomButtonLayout) bottomButtonLayoutV;

        Intent intent2 = getIntent();
        String tag = intent2 == null ? null : intent2.getStringExtra(EXTRA_PATH);
        sourceTag = tag == null ? "" : tag;

        Intent intent3 = getIntent();
        // -1 marks a missing type and closes the screen at once, before any list is built.
        int type = intent3 == null ? -1 : intent3.getIntExtra(FileDetailActivity.EXTRA_TYPE, -1);

        int menuViewType = type;
        if (type == -1) {
            finish();
            return;
        } else {
            // Sorting and bucketing a copy leaves the shared selection's order untouched.
            // onDeleteClick later removes entries from the shared list itself.
            ArrayList<AppJunkInfo> selectedJunks = new ArrayList<>(JunkInfoCache.selectedJunks);
            ArrayList<AppJunkInfo> items = new ArrayList<>(selectedJunks);
            // For type 2, entries run oldest first, so the oldest bucket present is created, and
            // listed, first. For other types, section order follows the selection's order.
            if (menuViewType == 2) {
                DimensionUtils.sortWith(items, FileDetailActivity::compareByTime);
            }

            // With nothing selected the list and the delete button are hidden and the empty image
            // and label are shown. The adapter is never created on this path.
            if (items.isEmpty()) {
                RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
                recyclerView.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);

                AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedView(R.id.emptyImageView);
                appCompatImageView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) findCachedView(R.id.emptyLabel);
                textView.setVisibility(View.VISIBLE);
            } else {

                adapter = new FlexibleAdapter(sections, null);
                ((RecyclerView) this.findCachedView(R.id.recyclerView)).setLayoutManager(new SmoothScrollLinearLayoutManager(this));
                RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.recyclerView);
                recyclerView.setAdapter(this.adapter);
                RecyclerView recyclerView2 = (RecyclerView) this.findCachedView(R.id.recyclerView);
                recyclerView2.setItemAnimator(new ItemAnimator());
                FileDetailHeader halfOfYearSection = null;
                FileDetailHeader oneMonthSection = null;
                FileDetailHeader aWeekSection = null;
                FileDetailHeader moreBeforeSection = null;

                // The deleted list is reset only on a fresh start. After a recreation it keeps the
                // entries deleted earlier, and the rebuilt sections come from a selection those
                // deletions already shrank.
                if (savedInstanceState == null) {
                    JunkInfoCache.deletedJunks.clear();
                }

                for (AppJunkInfo junkInfo : items) {
                    // Age is in seconds. The limits are 7 days (604800), 30 days (2592000) and 182
                    // days (15724800). For example, a file modified 10 days ago gives 864000 s and
                    // lands in the month section. A timestamp in the future gives a negative age
                    // and lands in the week section.
                    long duration = (System.currentTimeMillis() - junkInfo.lastModified) / 1000L;
                    if (duration <= 604800L) {
                        // Each section is created lazily by the first entry that falls into it,
                        // starts expanded, reports changes to this activity, and is appended to
                        // sections at that moment.
                        if (aWeekSection == null) {
                            String string = getString(R.string.wx_clean_detail_within_a_week);
                            aWeekSection = new FileDetailHeader(this, string);
                            aWeekSection.expanded = true;
                            aWeekSection.changeListener = this;
                            sections.add(aWeekSection);
                        }
                        aWeekSection.addItem(new FileDetailItem(this, menuViewType, junkInfo));
                    } else if (duration <= 2592000L) {
                        if (oneMonthSection == null) {
                            String string2 = getString(R.string.wx_clean_detail_within_a_month);
                            oneMonthSection = new FileDetailHeader(this, string2);
                            oneMonthSection.expanded = true;
                            oneMonthSection.changeListener = this;
                            sections.add(oneMonthSection);
                        }
                        oneMonthSection.addItem(new FileDetailItem(this, menuViewType, junkInfo));
                    } else if (duration <= 15724800L) {
                        if (halfOfYearSection == null) {
                            String string3 = getString(R.string.wx_clean_detail_within_half_a_year);
                            halfOfYearSection = new FileDetailHeader(this, string3);
                            halfOfYearSection.expanded = true;
                            halfOfYearSection.changeListener = this;
                            sections.add(halfOfYearSection);
                        }
                        halfOfYearSection.addItem(new FileDetailItem(this, menuViewType, junkInfo));
                    } else {
                        if (moreBeforeSection == null) {
                            String string4 = getString(R.string.wx_clean_detail_half_a_year_ago);
                            moreBeforeSection = new FileDetailHeader(this, string4);
                            moreBeforeSection.expanded = true;
                            moreBeforeSection.changeListener = this;
                            sections.add(moreBeforeSection);
                        }
                        moreBeforeSection.addItem(new FileDetailItem(this, menuViewType, junkInfo));
                    }
                }
                // Each bucket that exists sorts its own items through sortItems. This does not
                // change the order of the sections list.
                if (halfOfYearSection != null) {
                    halfOfYearSection.sortItems();
                }


                if (moreBeforeSection != null) {
                    moreBeforeSection.sortItems();
                }
                if (oneMonthSection != null) {
                    oneMonthSection.sortItems();
                }
                if (aWeekSection != null) {
                    aWeekSection.sortItems();
                }
                FlexibleAdapter adapter2 = adapter;
                // The second argument is FlexibleAdapter's animate flag, so the list is replaced
                // without animated diffing.
                adapter2.updateDataSet(sections, false);
                updateDeleteButton();

                // The handler is given the shared JunkInfoCache.selectedJunks, not the local copy,
                // so a delete shrinks the selection other screens see.
                bottomButtonLayout.getFlashButton().setOnClickListener(view -> onDeleteClick(this, JunkInfoCache.selectedJunks, view));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.logEvent(Intrinsics.stringPlus(sourceTag, Strings.decode("")), null);
    }

    /**
     * An item counts as selected when its checkState is 0, the same test onDeleteClick uses. For
     * example, checked items of 3 MB and 2 MB give 5 MB and enable the button, while nothing
     * checked gives 0 and sets it not positive.
     */
    public final void updateDeleteButton() {
        long totalSize = 0L;
        for (FileDetailHeader section : sections) {
            long totalSize2 = 0L;
            for (FileDetailItem item : section.fileItems) {
                if (item.checkState == 0) {
                    totalSize2 += item.junkInfo.size;
                }
            }
            totalSize += totalSize2;
        }
        bottomButtonLayout.setPositive(totalSize > 0L);
        FlashButton flashButton = bottomButtonLayout.getFlashButton();
        flashButton.setText(getString(R.string.wx_clean_detail_delete_size_button_title, SizeFormatter.INSTANCE.format(totalSize, true)));
    }

    @Override
    public void onChanged() {
        FlexibleAdapter flexibleAdapter = adapter;
        flexibleAdapter.updateDataSet(sections, false);
        updateDeleteButton();
    }


    /**
     * Each section is handled in two passes: first collect the checked items, then remove them.
     * This keeps fileItems from being changed while its own iterator is walking it. Entries are
     * removed from junkItems by equality on the AppJunkInfo.
     */
    public static final void onDeleteClick(FileDetailActivity activity, List junkItems, View view) {
        ArrayList<String> deletingFilePaths = new ArrayList<String>();
        Iterator<FileDetailHeader> sectionIter = activity.sections.iterator();
        while (sectionIter.hasNext()) {
            FileDetailHeader section = sectionIter.next();
            ArrayList<FileDetailItem> section2SelectItemList = new ArrayList<>();
            Iterator<FileDetailItem> itemIter = section.fileItems.iterator();
            while (itemIter.hasNext()) {
                FileDetailItem item = itemIter.next();
                if (item.checkState == 0) {
                    section2SelectItemList.add(item);
                    junkItems.remove(item.junkInfo);
                }
            }

            Iterator<FileDetailItem> selectItems2Iter = section2SelectItemList.iterator();
            while (selectItems2Iter.hasNext()) {
                FileDetailItem item = selectItems2Iter.next();
                deletingFilePaths.add(item.junkInfo.path);
                JunkInfoCache.deletedJunks.add(item.junkInfo);
                item.deleted = true;
                // The section's size is reduced only when the item was actually removed, so a
                // failed removal does not subtract twice.
                if (section.fileItems.remove(item)) {
                    section.totalSize -= item.junkInfo.size;
                }
            }
        }
        FlexibleAdapter adapter = activity.adapter;
        adapter.updateDataSet(activity.sections, false);
        activity.updateDeleteButton();
        // The empty state depends on the shared selection being empty, not on the sections. After
        // the last checked entry is deleted, the screen switches to the empty image and label.
        if (junkItems.isEmpty()) {
            ((RecyclerView) activity.findCachedView(R.id.recyclerView)).setVisibility(View.GONE);
            FrameLayout frameLayout = activity.bottomButtonLayout;
            frameLayout.setVisibility(View.GONE);
            ((AppCompatImageView) activity.findCachedView(R.id.emptyImageView)).setVisibility(View.VISIBLE);
            ((TextView) activity.findCachedView(R.id.emptyLabel)).setVisibility(View.VISIBLE);
        }
        // The files are deleted only after the list and button already show the change. The
        // deletion runs on a new thread and reports nothing back to the screen.
        new Thread(() -> deleteFiles(deletingFilePaths)).start();
    }

    /**
     * Empty paths are skipped. Every other path is passed to deleteRecursively, so a directory
     * goes with its contents.
     */
    public static final void deleteFiles(ArrayList deletingFilePaths) {
        Iterator<String> iter = deletingFilePaths.iterator();
        while (iter.hasNext()) {
            String path = iter.next();
            if (!(path.length() == 0)) {
                RecursiveFileDeleter.INSTANCE.deleteRecursively(new File(path));
            }
        }
    }

    /**
     * Orders entries oldest first. Long.compare avoids the overflow that subtracting two
     * timestamps could cause.
     */
    public static final int compareByTime(AppJunkInfo o1, AppJunkInfo o2) {
        return Long.compare(o1.lastModified, o2.lastModified);
    }

    /**
     * Looks in the cache before calling findViewById and caches only views that were found. A
     * missing id returns null, and callers cast and use the result directly.
     */
    public View findCachedView(final int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view == null) {
                return null;
            }
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every header is released on each destroy. The shared selection is cleared only when
        // finishing, so a recreation can rebuild the list from it.
        for (FileDetailHeader section : sections) {
            section.release();
        }
        if (isFinishing()) {
            JunkInfoCache.selectedJunks.clear();
        }
    }


}
