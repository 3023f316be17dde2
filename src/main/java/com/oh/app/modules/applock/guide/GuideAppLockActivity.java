/*
 * An onboarding screen that lists installed apps with checkboxes so the user can pick which ones
 * to lock before going on to password setup. onCreate builds the UI and starts two pool-thread
 * loaders: one fills the shared label and icon maps, the other fills the per-app description map.
 * Each loader counts down a latch of two, and LoadAppsTask waits on that latch before it builds
 * the ranked and remaining lists in the background. On the main thread the task's result is sorted
 * and placed in the adapter, and its selection is seeded; row taps then change the selection and
 * refresh the next button. Pressing next copies the selection into
 * LockStateHolder.pendingPackages, opens GuidePasswordSetActivity and finishes this screen.
 */
package com.oh.app.modules.applock.guide;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.oh.app.R;
import com.oh.app.view.FlashButton;
import com.oh.app.view.OverScrollLayout;

import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.core.ui.AppInfoCache;
import app.lock.monitor.AppLockUtils;
import app.applock.activity.LockActivityBase;
import app.applock.state.LockStateHolder;
import app.core.framework.analytics.Analytics;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;
import common.build.generated.outline.MenuHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class GuideAppLockActivity extends LockActivityBase {

    /**
     * Memo of findViewById results keyed by view id, filled only by findCachedView; ids whose
     * lookup returned null are not stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap ();
    public LoadAppsTask loadTask;
    public AppListAdapter adapter;
    public FlashButton nextButton;
    public ProgressBar progressBar;
    /**
     * Caps how many entries from appSummaries get a numbered position in doInBackground; the
     * counter starts at 1, so at most 6 are ranked that way.
     */
    public int maxItems = 6;
    /**
     * Written by loadAppLabels on a pool thread and read by the task and the adapter; the latch's
     * countDown/await pair orders those writes before the task's reads.
     */
    public final HashMap<String, String> appLabels = new HashMap<> ();
    public final HashMap<String, Drawable> appIcons = new HashMap<> ();
    /**
     * Insertion order matters here: doInBackground walks these keys in order and hands out
     * positions 1, 2, 3… in that order.
     */
    public final LinkedHashMap<String, String> appSummaries = new LinkedHashMap<> ();
    /**
     * Used by onPostExecute to order one list by AppInfo.position through compareByPosition.
     */
    public final Comparator<AppInfo> protectedComparator = (Comparator<AppInfo>) new Comparator () {
            @Override
            public final int compare(Object obj, Object obj2) {
                return GuideAppLockActivity.compareByPosition((GuideAppLockActivity.AppInfo) obj, (GuideAppLockActivity.AppInfo) obj2);
            }
        };
    /**
     * Needs the outer instance because compareByLabel orders entries by their label in appLabels,
     * not by package name.
     */
    public final Comparator<AppInfo> labelComparator = (Comparator<AppInfo>) new Comparator () {
            @Override
            public final int compare(Object obj, Object obj2) {
                return GuideAppLockActivity.compareByLabel(GuideAppLockActivity.this, (GuideAppLockActivity.AppInfo) obj, (GuideAppLockActivity.AppInfo) obj2);
            }
        };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stringExtra = getIntent().getStringExtra(Strings.decode(""));
        // Missing extras fall back to empty strings, so the comparisons below never see null;
        // analytics are logged only when this extra matches.
        if (Intrinsics.areEqual(stringExtra == null ? "" : stringExtra,Strings.decode(""))) {
            String str = "";
            String stringExtra2 = getIntent().getStringExtra(Strings.decode(""));
            if (stringExtra2 == null) {
                stringExtra2 = Strings.decode("");
            }
            String stringExtra3 = getIntent().getStringExtra(Strings.decode(""));
            if (stringExtra3 != null) {
                str = stringExtra3;
            }
            // The two branches log the same fields with a different value chosen by the third
            // extra; any other value logs nothing.
            if (Intrinsics.areEqual(str, Strings.decode(""))) {
                Analytics.log(Strings.decode(""), 
                        Strings.decode(""),
                        Strings.decode(""), 
                        Strings.decode(""),
                        Build.BRAND,
                        Strings.decode(""),
                        stringExtra2);
            } else if (Intrinsics.areEqual(str, Strings.decode(""))) {
                Analytics.log(Strings.decode(""), 
                        Strings.decode(""),
                        Strings.decode(""), 
                        Strings.decode(""),
                        Build.BRAND, 
                        Strings.decode(""),
                        stringExtra2);
            }
        }
        setContentView(R.layout.activity_guide_app_lock);
        StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.setup();
        statusBarHelper.applyStyle();
        OverScrollLayout overScrollLayout = (OverScrollLayout) findCachedView(R.id.rootView);
        
		int statusBarHeightCache = StatusBarHelper.statusBarHeight;
		
        // Top padding equal to the cached status bar height keeps the root content below the
        // status bar.
        overScrollLayout.setPadding(0, statusBarHeightCache, 0, 0);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.guide_app_lock_progressbar);
        Intrinsics.checkNotNullExpressionValue(progressBar, Strings.decode(""));
        this.progressBar = progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        // 8 is View.GONE; onPreExecute shows the bar once loading starts.
        progressBar.setVisibility(8);
        this.adapter = new AppListAdapter();
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.guide_app_lock_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppListAdapter appListAdapter = this.adapter;
        if (appListAdapter != null) {
            recyclerView.setAdapter(appListAdapter);
            ((AppBarLayout) findCachedView(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> GuideAppLockActivity.updateToolbarAlpha(GuideAppLockActivity.this, appBarLayout, i));
            FlashButton flashButton = (FlashButton) findCachedView(R.id.guide_app_lock_next_button);
            Intrinsics.checkNotNullExpressionValue(flashButton, Strings.decode(""));
            this.nextButton = flashButton;
            if (flashButton != null) {
                flashButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        GuideAppLockActivity.onNextClick(GuideAppLockActivity.this, view);
                    }
                });
                FlashButton flashButton2 = this.nextButton;
                if (flashButton2 != null) {
                    // Repeat count for FlashButton's flash, which updateNextButton starts once
                    // something is selected.
                    flashButton2.setRepeatCount(5);
                    FlashButton flashButton3 = this.nextButton;
                    if (flashButton3 != null) {
                        // The adapter was just created, so the count here is always 0.
                        flashButton3.setText(getResources().getString(R.string.guide_app_protected_bottom_button_new_next, this.adapter.getSelectedCount()));
                        FlashButton flashButton4 = this.nextButton;
                        if (flashButton4 != null) {
                            // The button starts unclickable; updateNextButton makes it clickable
                            // once the selection is non-empty.
                            flashButton4.setClickable(false);
                            FlashButton flashButton5 = this.nextButton;
                            if (flashButton5 != null) {
                                flashButton5.setBackgroundResource(R.drawable.done_page_ad_button);
                                // Both loaders count down this latch before the task builds the list.
                                final CountDownLatch countDownLatch = new CountDownLatch(2);
                                // Both loaders run concurrently and are submitted before the task,
                                // so they are queued ahead of the work that waits on them.
                                ThreadPool.executor.execute(new Runnable() {
                                    @Override
                                    public final void run() {
										GuideAppLockActivity.loadAppLabels(GuideAppLockActivity.this, countDownLatch);
                                    }
                                });
                                ThreadPool.executor.execute(new Runnable() {
                                    @Override
                                    public final void run() {
										GuideAppLockActivity.loadAppSummaries(GuideAppLockActivity.this, countDownLatch);
                                    }
                                });
                                // Kept in a field so onDestroy can cancel it; the task only holds
                                // the activity weakly.
                                this.loadTask = new LoadAppsTask(this, countDownLatch);
                                LoadAppsTask loadAppsTask = this.loadTask;
                                if (loadAppsTask != null) {
                                    loadAppsTask.executeOnExecutor(ThreadPool.executor, new Void[0]);
                                    return;
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
        throw null;
    }
   

    /**
     * Alpha is |offset| / (0.8 × scroll range): with a range of 200 and an offset of -80, alpha is
     * 80 / 160 = 0.5, and the background is fully opaque at 80% of the collapse.
     */
    public static final void updateToolbarAlpha(GuideAppLockActivity guideAppLockActivity, AppBarLayout appBarLayout, int i) {
        Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
        guideAppLockActivity.findCachedView(R.id.toolbarBackground).setAlpha((Math.abs(i) * 1.0f) / (appBarLayout.getTotalScrollRange() * 0.8f));
    }

    /**
     * Shows items in list order and tracks checked rows by package name in selectedPackages, so
     * the selection does not depend on row positions.
     */
    public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<AppInfo> items = new ArrayList<>();
        /**
         * toggleSelection checks contains before adding, so a package appears at most once through
         * taps; onPostExecute replaces the whole list at once.
         */
        public final ArrayList<String> selectedPackages = new ArrayList<>();

        public AppListAdapter() {
			super();
            Intrinsics.checkNotNullParameter(GuideAppLockActivity.this, Strings.decode(""));
        }

         /**
          * Caches the four subviews of a row so binding does not search the layout again.
          */
         public final class AppViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView iconView;
            public AppCompatImageView lockStateView;
            public TextView nameView;
            public TextView descView;

            public AppViewHolder(View view) {
				super(view);
                Intrinsics.checkNotNullParameter(AppListAdapter.this, Strings.decode(""));
                Intrinsics.checkNotNullParameter(view, Strings.decode(""));
                View findViewById = view.findViewById(R.id.guide_app_lock_item_app_icon);
                Intrinsics.checkNotNullExpressionValue(findViewById, Strings.decode(""));
                this.iconView = (AppCompatImageView) findViewById;
                View findViewById2 = view.findViewById(R.id.guide_app_lock_item_lock_state);
                Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.decode(""));
                this.lockStateView = (AppCompatImageView) findViewById2;
                View findViewById3 = view.findViewById(R.id.guide_app_lock_item_app_name);
                Intrinsics.checkNotNullExpressionValue(findViewById3, Strings.decode(""));
                this.nameView = (TextView) findViewById3;
                View findViewById4 = view.findViewById(R.id.guide_app_lock_item_app_desc);
                Intrinsics.checkNotNullExpressionValue(findViewById4, Strings.decode(""));
                this.descView = (TextView) findViewById4;
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, Strings.decode(""));
            // Inflated without a parent, so the item root's layout_* attributes are not applied
            // against the RecyclerView.
            View inflate = View.inflate(GuideAppLockActivity.this, R.layout.item_guide_app_lock_content, null);
            Intrinsics.checkNotNullExpressionValue(inflate, Strings.decode(""));
            return new AppViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
            if (viewHolder instanceof AppViewHolder) {
                Object obj = this.items.get(i);
                Intrinsics.checkNotNullExpressionValue(obj, Strings.decode(""));
                final AppInfo appInfo = (AppInfo) obj;
                AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
                // Label and icon come from the shared maps; a package missing from them binds null
                // text and no drawable.
                appViewHolder.nameView.setText(GuideAppLockActivity.this.appLabels.get(appInfo.packageName));
                appViewHolder.iconView.setImageDrawable(GuideAppLockActivity.this.appIcons.get(appInfo.packageName));
                // Entries built with an empty description (all unranked apps) hide the description
                // line entirely instead of leaving a blank gap.
                int length = appInfo.description.length();
                boolean isEmpty = false;
                if (length == 0) {
                    isEmpty = true;
                }
                if (isEmpty) {
                    appViewHolder.descView.setText("");
                    appViewHolder.descView.setVisibility(8);
                } else {
                    appViewHolder.descView.setText(appInfo.description);
                    appViewHolder.descView.setVisibility(0);
                }
                // Checkbox state is derived from selectedPackages on every bind, so recycled
                // holders never keep a stale check mark.
                if (this.selectedPackages.contains(appInfo.packageName)) {
                    appViewHolder.lockStateView.setImageResource(R.drawable.svg_check_box_selected);
                } else {
                    appViewHolder.lockStateView.setImageResource(R.drawable.svg_check_box_unselected);
                }
                final GuideAppLockActivity guideAppLockActivity = GuideAppLockActivity.this;
                // The listener is replaced on each bind, so it always captures the AppInfo
                // currently shown in this holder.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        GuideAppLockActivity.AppListAdapter.toggleSelection(GuideAppLockActivity.AppListAdapter.this, appInfo, viewHolder, guideAppLockActivity, view);
                    }
                });
            }
        }

        /**
         * Flips the checkbox image on the holder directly instead of notifying the adapter, then
         * refreshes the button; for example, with selection [a], tapping a removes it, the count
         * drops to 0 and the button is disabled.
         */
        public static final void toggleSelection(AppListAdapter appListAdapter, AppInfo appInfo, RecyclerView.ViewHolder viewHolder, GuideAppLockActivity guideAppLockActivity, View view) {
            Intrinsics.checkNotNullParameter(appListAdapter, Strings.decode(""));
            Intrinsics.checkNotNullParameter(appInfo, Strings.decode(""));
            Intrinsics.checkNotNullParameter(viewHolder, Strings.decode(""));
            Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
            if (appListAdapter.selectedPackages.contains(appInfo.packageName)) {
                ((AppViewHolder) viewHolder).lockStateView.setImageResource(R.drawable.svg_check_box_unselected);
                appListAdapter.selectedPackages.remove(appInfo.packageName);
            } else {
                ((AppViewHolder) viewHolder).lockStateView.setImageResource(R.drawable.svg_check_box_selected);
                appListAdapter.selectedPackages.add(appInfo.packageName);
            }
            GuideAppLockActivity.updateNextButton(guideAppLockActivity);
        }

        /**
         * Read by the button label, the next-button state and onNextClick.
         */
        public final int getSelectedCount() {
            return this.selectedPackages.size();
        }
    }

    public static final void onNextClick(GuideAppLockActivity guideAppLockActivity, View view) {
        Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
        // With no selection the click does nothing; the button is also unclickable in that state.
        if (guideAppLockActivity.adapter.getSelectedCount() == 0) {
            return;
        }
        ArrayList arrayList = new ArrayList(guideAppLockActivity.adapter.selectedPackages);
        // When AppLockUtils.isOtherManufacturer() returns true, one extra fixed package entry is
        // appended after the user's picks.
        if (AppLockUtils.isOtherManufacturer()) {
            arrayList.add(Strings.decode(""));
        }
        // The pending list is replaced as a whole, so entries from an earlier pass do not carry
        // over to the password screen.
        LockStateHolder.pendingPackages.clear();
        LockStateHolder.pendingPackages.addAll(arrayList);
        // Finishing removes this screen from the back stack; the count logged afterwards is still
        // read from the live adapter.
        guideAppLockActivity.startActivity(new Intent(guideAppLockActivity, GuidePasswordSetActivity.class));
        guideAppLockActivity.finish();
        Analytics.log(Strings.decode(""), Strings.decode(""), DimensionUtils.format(guideAppLockActivity.adapter.getSelectedCount()));
    }

    /**
     * One row of the list; position ranks entries, and the remaining apps are built with
     * Integer.MAX_VALUE so they never compete on it.
     */
    public static final class AppInfo {
        public String description;
        public String packageName;
        public int position;

        public AppInfo(String str, String str2, int i) {
            MenuHelper.checkParameters("", str, "", str2);
            this.packageName = str;
            this.description = str2;
            this.position = i;
        }
    }

    /**
     * Builds the list off the main thread once both loaders finish; the activity is held through a
     * WeakReference so a running task does not keep a destroyed activity alive.
     */
    public static final class LoadAppsTask extends AsyncTask {
        public final CountDownLatch latch;
        public WeakReference<GuideAppLockActivity> activityRef;

        @Override
        public void onPreExecute() {
            // Shows the progress bar only while the activity is still reachable.
            WeakReference<GuideAppLockActivity> weakReference = this.activityRef;
            ProgressBar progressBar = null;
            if (weakReference != null) {
                GuideAppLockActivity guideAppLockActivity = weakReference.get();
                if (guideAppLockActivity != null) {
                    progressBar = guideAppLockActivity.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                }
            }
            if (progressBar != null) {
                progressBar.setVisibility(0);
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            Intrinsics.checkNotNullParameter((Void[]) params, Strings.decode(""));
            WeakReference<GuideAppLockActivity> weakReference = this.activityRef;
            GuideAppLockActivity guideAppLockActivity2 = weakReference == null ? null : weakReference.get();
            // If the activity is already gone, an empty Bundle is returned without waiting on the
            // latch.
            if (guideAppLockActivity2 == null) {
                return new Bundle();
            }
            try {
                // Blocks until both loaders have counted down; if interrupted, the task goes on
                // with whatever the maps hold.
                this.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Ranks apps in appSummaries order, skipping keys without a label; for example, keys
            // [p1, p2, p3] where only p2 lacks a label give p1 position 1 and p3 position 2.
            Iterator<String> it = guideAppLockActivity2.appSummaries.keySet().iterator();
            int i = 1;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                if (!guideAppLockActivity2.appLabels.containsKey(next)) {
                    continue;
                } else if (i > guideAppLockActivity2.maxItems) {
                    break;
                } else {
                    arrayList.add(next);
                    Intrinsics.checkNotNullExpressionValue(next, Strings.decode(""));
                    String str = guideAppLockActivity2.appSummaries.get(next);
                    if (str == null) {
                        str = "";
                    }
                    arrayList2.add(new AppInfo(next, str, i));
                    i++;
                }
            }
            // Packages already pending are appended after the ranked ones with continuing
            // positions, even without a label and beyond maxItems; iterating a copy keeps the loop
            // off the shared list itself.
            ArrayList<String> pendingPackages = LockStateHolder.pendingPackages;
            for (String str2 : new ArrayList<>(pendingPackages)) {
                if (!arrayList.contains(str2)) {
                    arrayList.add(str2);
                    Intrinsics.checkNotNullExpressionValue(str2, Strings.decode(""));
                    String str3 = guideAppLockActivity2.appSummaries.get(str2);
                    if (str3 == null) {
                        str3 = "";
                    }
                    arrayList2.add(new AppInfo(str2, str3, i));
                    i++;
                }
            }
            // Every other labelled app, except this app's own package, goes into a third list with
            // an empty description and no real position.
            ArrayList arrayList3 = new ArrayList();
            for (String str4 : guideAppLockActivity2.appLabels.keySet()) {
                if (!arrayList.contains(str4) && !TextUtils.equals(str4, guideAppLockActivity2.getPackageName())) {
                    Intrinsics.checkNotNullExpressionValue(str4, Strings.decode(""));
                    arrayList3.add(new AppInfo(str4, "", Integer.MAX_VALUE));
                }
            }
            // The result holds three lists: the package names collected so far, the ranked AppInfo
            // entries, and the remaining AppInfo entries.
            Bundle bundle = new Bundle();
            bundle.putSerializable(Strings.decode(""), arrayList);
            bundle.putSerializable(Strings.decode(""), arrayList2);
            bundle.putSerializable(Strings.decode(""), arrayList3);
            return bundle;
        }

        @Override
        public void onPostExecute(Object result) {
            Bundle bundle = (Bundle) result;
            Intrinsics.checkNotNullParameter(bundle, Strings.decode(""));
            // A task cancelled in onDestroy skips all UI work here.
            if (!isCancelled()) {
                WeakReference<GuideAppLockActivity> weakReference = this.activityRef;
                GuideAppLockActivity guideAppLockActivity = weakReference == null ? null : weakReference.get();
                if (guideAppLockActivity != null) {
                    ProgressBar progressBar = guideAppLockActivity.progressBar;
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.decode(""));
                        throw null;
                    }
                    progressBar.setVisibility(8);
                    // The first list read is sorted by position and the second by label, then
                    // concatenated in that order to become the adapter's items.
                    Serializable serializable = bundle.getSerializable(Strings.decode(""));
                    if (serializable != null) {
                        ArrayList arrayList = (ArrayList) serializable;
                        Serializable serializable2 = bundle.getSerializable(Strings.decode(""));
                        if (serializable2 != null) {
                            ArrayList arrayList2 = (ArrayList) serializable2;
                            Collections.sort(arrayList, guideAppLockActivity.protectedComparator);
                            Collections.sort(arrayList2, guideAppLockActivity.labelComparator);
                            ArrayList arrayList3 = new ArrayList();
                            arrayList3.addAll(arrayList);
                            arrayList3.addAll(arrayList2);
                            guideAppLockActivity.adapter.items.clear();
                            guideAppLockActivity.adapter.items.addAll(arrayList3);
                            AppListAdapter appListAdapter = guideAppLockActivity.adapter;
                            // The third list read replaces the selection, so those packages show
                            // as checked and the button is refreshed to match.
                            Serializable serializable3 = bundle.getSerializable(Strings.decode(""));
                            if (serializable3 != null) {
                                appListAdapter.selectedPackages.clear();
                                appListAdapter.selectedPackages.addAll((ArrayList) serializable3);
                                guideAppLockActivity.adapter.notifyDataSetChanged();
                                GuideAppLockActivity.updateNextButton(guideAppLockActivity);
                                // Logs the size of the first list read.
                                Analytics.log(Strings.decode(""), Strings.decode(""), DimensionUtils.format(arrayList.size()));
                                return;
                            }
                            throw new NullPointerException(Strings.decode(""));
                        }
                        throw new NullPointerException(Strings.decode(""));
                    }
                    throw new NullPointerException(Strings.decode(""));
                }
            }
        }

        /**
         * Only the latch and a weak reference to the activity are kept.
         */
        public LoadAppsTask(GuideAppLockActivity guideAppLockActivity, CountDownLatch countDownLatch) {
            super();
            Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
            Intrinsics.checkNotNullParameter(countDownLatch, Strings.decode(""));
            this.latch = countDownLatch;
            this.activityRef = new WeakReference<>(guideAppLockActivity);
        }
    }

    /**
     * Copies labels and icons from AppInfoCache into the shared maps; the latch is counted down
     * only after both copies, so the task never sees labels without icons.
     */
    public static final void loadAppLabels(final GuideAppLockActivity guideAppLockActivity, final CountDownLatch countDownLatch) {
        Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(countDownLatch, Strings.decode(""));
        Strings.decode("");
        Strings.decode("");
        System.currentTimeMillis();
        guideAppLockActivity.appLabels.putAll(AppInfoCache.INSTANCE.getAppLabels());
        guideAppLockActivity.appIcons.putAll(AppInfoCache.INSTANCE.getAppIcons());
        countDownLatch.countDown();
        Strings.decode("");
        Strings.decode("");
        System.currentTimeMillis();
    }

    /**
     * Copies AppLockUtils.buildInfoMap() into appSummaries, keeping that map's iteration order for
     * ranking, then counts down the latch and reports the elapsed time.
     */
    public static final void loadAppSummaries(GuideAppLockActivity guideAppLockActivity, CountDownLatch countDownLatch) {
        Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
        Intrinsics.checkNotNullParameter(countDownLatch, Strings.decode(""));
        Strings.decode("");
        Strings.decode("");
        long currentTimeMillis = System.currentTimeMillis();
        guideAppLockActivity.appSummaries.putAll(AppLockUtils.buildInfoMap());
        countDownLatch.countDown();
        Strings.decode("");
        MenuHelper.reportElapsed(currentTimeMillis, Strings.decode(""));
    }

    // Entries without a package come first, the rest by position.
    public static final int compareByPosition(AppInfo appInfo, AppInfo appInfo2) {
        if (TextUtils.isEmpty(appInfo.packageName) && TextUtils.isEmpty(appInfo2.packageName)) {
            return 0;
        }
        if (TextUtils.isEmpty(appInfo.packageName)) {
            return -1;
        }
        if (TextUtils.isEmpty(appInfo2.packageName)) {
            return 1;
        }
        // For example, positions 3 and 1 give 1, so the entry at position 1 sorts first.
        int i = appInfo.position;
        int i2 = appInfo2.position;
        if (i == i2) {
            return 0;
        }
        // Reached only when the positions differ, so >= here acts as >.
        return i >= i2 ? 1 : -1;
    }

    /**
     * Entries with no label in appLabels sort first; the others compare case-insensitively, with
     * the result clamped to -1, 0 or 1, so "apple" sorts before "Banana".
     */
    public static final int compareByLabel(GuideAppLockActivity guideAppLockActivity, AppInfo appInfo, AppInfo appInfo2) {
        Intrinsics.checkNotNullParameter(guideAppLockActivity, Strings.decode(""));
        String str = guideAppLockActivity.appLabels.get(appInfo.packageName);
        String str2 = guideAppLockActivity.appLabels.get(appInfo2.packageName);
        if (str == null && str2 == null) {
            return 0;
        }
        if (str == null) {
            return -1;
        }
        if (str2 == null) {
            return 1;
        }
        int compare = StringsKt.compareTo(str, str2, true);
        if (compare > 0) {
            return 1;
        }
        return compare >= 0 ? 0 : -1;
    }

    /**
     * Lookups that fail return null without caching, so a later call for the same id searches
     * again.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
        LoadAppsTask loadAppsTask = this.loadTask;
        // cancel(false) does not interrupt the background latch wait; a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, and onPostExecute also checks isCancelled.
        if (loadAppsTask != null && loadAppsTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadAppsTask.cancel(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up arrow closes the screen; the superclass still sees the item afterward.
        if (MenuHelper.getItemId("", menuItem) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Stores the new intent so later getIntent calls see it; the extras that onCreate
            // reads are not re-read here.
            setIntent(intent);
        }
    }

    /**
     * Switches the button between its disabled and active looks from the selection count and
     * rewrites its label with that count.
     */
    public static final void updateNextButton(GuideAppLockActivity guideAppLockActivity) {
        FlashButton flashButton = guideAppLockActivity.nextButton;
        if (guideAppLockActivity.adapter.getSelectedCount() == 0) {
            flashButton.setClickable(false);
            flashButton.setBackgroundResource(R.drawable.shape_corner_app_lock_button_disable);
            // Clears FlashButton's flashing flag directly, since there is no stop call, and hides
            // the shadow along with the disabled look.
            flashButton.isFlashing = false;
            ((AppCompatImageView) guideAppLockActivity.findCachedView(R.id.buttonShadowView)).setVisibility(8);
        } else {
            flashButton.setClickable(true);
            flashButton.setBackgroundResource(R.drawable.done_page_ad_button);
            flashButton.startFlash();
            ((AppCompatImageView) guideAppLockActivity.findCachedView(R.id.buttonShadowView)).setVisibility(0);
        }
        // Formatting with Locale.ENGLISH keeps the count in ASCII digits whatever the device
        // locale; with 3 selected, the string resource is formatted with 3.
        Locale locale = Locale.ENGLISH;
        String string = guideAppLockActivity.getResources().getString(R.string.guide_app_protected_bottom_button_new_next);
        flashButton.setText(String.format(locale, string, guideAppLockActivity.adapter.getSelectedCount()));
    }
}
