/*
 * Shows the blocked-notification list, lets the user tick rows and clear them, and keeps the list
 * in step with BlockedNotificationProvider. onResume, or a provider change caught by
 * contentObserver, runs loadBlockedList on ThreadPool.executor. That method posts applyBlockedList
 * back through handler, which rebuilds the adapter with OrganizerListItem rows and restores
 * unchecked state from ids saved in PrefsStore. Check-box listeners, swipes and the clean button
 * change rows and then call updateHeader, updateCleanButton and saveUncheckedIds, so the header,
 * the button and the stored ids match the adapter. Provider deletes run on the executor, and
 * cleaning ends by opening the done page once the removal animations have had time to play.
 */
package com.oh.app.modules.notificationorganizer.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.oh.app.R;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.modules.notificationorganizer.NotificationOrganizerBarProvider;
import com.oh.app.modules.notificationorganizer.blocked.BlockedNotificationProvider;
import com.oh.app.view.RobotoMediumTextView;

import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.notification.organizer.OrganizerUtils;
import app.notification.organizer.data.NotificationAccess;
import app.notification.organizer.data.NotificationInfo;
import app.organizer.adapter.OrganizerListItem;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import app.core.storage.prefs.PrefsStore;
import lib.common.ui.statusbar.StatusBarHelper;
import framework.platform.provider.RemoteProviderCaller;
import f.j.b.j.a.DimensionUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.text.Regex;

public class OrganizerBlockedActivity extends BaseActivity {
    public Button cleanButton;
    public ImageView cleanButtonBackground;
    public ViewGroup headerView;
    public CheckBox listCheckBox;
    public TextView listContentTextView;
    public View emptyView;
    public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;
    public View adArea;
    public ViewGroup adContainer;
    /**
     * Set by onCleanClicked so contentObserver stops reloading the list while cleaned rows animate
     * out and their provider rows are deleted.
     */
    public boolean isRemoving;
    public View tipContainer;
    /**
     * Filled by findCachedView with views that were found, keyed by view id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final String logTag = Strings.decode("");
    public final String separator = Strings.decode("");
    /**
     * Used for all four item-animator durations; openDonePage is posted after twice this value.
     */
    public final long animDuration;
    public final String prefsName;
    /**
     * Key under which saveUncheckedIds stores unchecked ids joined by separator; applyBlockedList
     * splits the value back and onCleanClicked clears it.
     */
    public final String uncheckedIdsKey;
    /**
     * Built in the constructor, so runnables posted here run on the constructing thread's looper;
     * background loads hand their results back through it.
     */
    public final Handler handler;
    public final ContentObserver contentObserver;
    public final CompoundButton.OnCheckedChangeListener itemCheckedListener;
    public final CompoundButton.OnCheckedChangeListener allCheckedListener;

    /**
     * Collects checked rows, deletes them from the provider and the adapter, then schedules the
     * done page. It does nothing on an empty adapter.
     */
    public static final void onCleanClicked(OrganizerBlockedActivity activity, View view) {
        if (activity.getAdapter().isEmpty()) {
            return;
        }
        // The button stays unclickable until updateCleanButton runs again, which blocks a second
        // clean while rows are removed.
        activity.cleanButton.setClickable(false);
        activity.isRemoving = true;
        ArrayList<Integer> positions = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();
        int itemCount = activity.getAdapter().getItemCount();
        int listItemCount = 0;
        // listItemCount counts only OrganizerListItem rows, so other adapter items take part in
        // neither the all-checked test nor the header total.
        for (int position = 0; position < itemCount; position++) {
            AbstractFlexibleItem item = (AbstractFlexibleItem) activity.getAdapter().getItem(position);
            if (item instanceof OrganizerListItem) {
                OrganizerListItem listItem = (OrganizerListItem) item;
                if (listItem.checked) {
                    positions.add(Integer.valueOf(position));
                    ids.add(Long.valueOf(listItem.item.id));
                }
                listItemCount++;
            }
        }
        // When every list row is checked, the whole provider table is cleared rather than deleted
        // id by id. For example, 3 checked out of 3 rows takes this branch, while 2 out of 3
        // deletes two ids and leaves a header total of 1.
        if (positions.size() == listItemCount) {
            activity.deleteBlocked(true, new ArrayList<>());
            activity.listContentTextView.setText(AppContext.getContext()
                    .getString(R.string.notification_block_header_view_total, Integer.valueOf(0)));
            // The listener is detached before unchecking, so allCheckedListener does not run over
            // the rows being removed.
            activity.listCheckBox.setOnCheckedChangeListener(null);
            activity.listCheckBox.setChecked(false);
        } else {
            activity.deleteBlocked(false, ids);
            activity.updateHeader(listItemCount - positions.size(), false);
        }
        FlexibleAdapter listAdapter = activity.getAdapter();
        Payload payload = Payload.REM_SUB_ITEM;
        if (!positions.isEmpty()) {
            if (positions.size() > 1) {
                // Positions are removed from the highest down, so each removal leaves the lower
                // positions still waiting to be removed valid.
                Collections.sort(positions, Collections.reverseOrder());
            }
            // removes the positions, notifying each contiguous range once
            int start = positions.get(0);
            Iterator<Integer> iterator = positions.iterator();
            int count = 0;
            int last = 0;
            while (iterator.hasNext()) {
                Integer position = iterator.next();
                // A position extends the current run when it sits exactly count below start. For
                // positions 5, 4, 2: 5 and 4 form a run, and when 2 breaks it, removeRange(4, 2)
                // runs. Then 2 starts a new run that the final removeRange(2, 1) removes.
                if (start - count == position.intValue()) {
                    count++;
                    last = position;
                } else {
                    if (count > 0) {
                        listAdapter.removeRange(last, count, payload);
                    }
                    start = position;
                    last = start;
                    count = 1;
                }
                // Each position is collapsed as it is visited. Runs are only removed above it, so
                // its index is still correct.
                listAdapter.collapse(position);
            }
            if (count > 0) {
                listAdapter.removeRange(last, count, payload);
            }
        }
        // Waiting two animation durations, 400 ms with the 200 ms default, lets the remove
        // animations play before the page is replaced.
        activity.handler.postDelayed(() -> openDonePage(activity), activity.animDuration * 2);
        PrefsStore.Companion.getInstance(activity.prefsName).putString(activity.uncheckedIdsKey, "");
        Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                String.valueOf(positions.size()));
    }

    /**
     * Runs 500 ms after onCreate when the tip flag is still set, and skips everything once the
     * activity is finishing.
     */
    public static final void showBlockTip(OrganizerBlockedActivity activity) {
        if (!activity.isFinishing()) {
            StatusBarHelper.with(activity).setStatusBarColor(ContextCompat.getColor(activity, R.color.notification_block_list_tip_statue_bg));
            // The flag is cleared as soon as the tip is shown, so later launches skip it.
            NotificationAccess.setShowBlockTip(false);
            View container = activity.findViewById(R.id.notification_block_tip_container);
            activity.tipContainer = container;
            if (container != null) {
                container.setVisibility(0);
            }
            View tipContainer = activity.tipContainer;
            if (tipContainer != null) {
                tipContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.notification_block_list_tip_bg));
            }
            View menu = activity.findViewById(R.id.block_list_menu);
            View touchContainer = activity.tipContainer;
            if (touchContainer != null) {
                // Touches on the tip container hide the tip; onTipTouched decides whether the
                // touch also reaches the menu.
                touchContainer.setOnTouchListener((touched, event) -> onTipTouched(activity, menu, touched, event));
            }
            View tipStub = activity.findViewById(R.id.block_list_tip_view);
            ((ViewStub) tipStub).inflate().setOnTouchListener(OrganizerBlockedActivity::consumeTouch);
            ((TextView) activity.findViewById(R.id.notification_block_list_tip_action))
                    .setOnClickListener(clicked -> onTipActionClicked(activity, clicked));
            // The bar call comes one second after the tip appears.
            activity.handler.postDelayed(() -> callOrganizerBar(activity), 1000L);
        }
    }

    /**
     * Runs on handler's thread with the list loaded by loadBlockedList. An empty list clears the
     * adapter and hides the header; otherwise rows are rebuilt unless the adapter already shows
     * the same ids.
     */
    public static final void applyBlockedList(ArrayList<NotificationInfo> list, OrganizerBlockedActivity activity) {
        if (list.isEmpty()) {
            activity.getAdapter().updateDataSet(null, false);
            activity.updateHeader(0, false);
            activity.updateCleanButton();
        } else {
            ArrayList<NotificationInfo> infos = new ArrayList<>();
            infos.addAll(list);
            // nothing to update when the adapter already shows the same notifications
            if (activity.getAdapter().getItemCount() == infos.size() + 1) {
                boolean unchanged = true;
                int size = infos.size();
                for (int index = 0; index < size; index++) {
                    AbstractFlexibleItem item = (AbstractFlexibleItem) activity.getAdapter().getItem(index + 1);
                    if (!(item instanceof OrganizerListItem)
                            || ((OrganizerListItem) item).item.id != infos.get(index).id) {
                        unchanged = false;
                        break;
                    }
                }
                if (unchanged) {
                    return;
                }
            }
            ArrayList<AbstractFlexibleItem<?>> items = new ArrayList<>();
            ArrayList<Long> uncheckedIds = new ArrayList<>();
            String saved = PrefsStore.Companion.getInstance(activity.prefsName).getString(activity.uncheckedIdsKey, "");
            String savedIds = saved != null ? saved : "";
            // The stored ids are split on separator; a part that does not parse as a long is
            // logged and skipped, so a missing or unparsable value restores no unchecked rows.
            String[] parts = new Regex(activity.separator).split(savedIds, 0).toArray(new String[0]);
            for (String part : parts) {
                try {
                    uncheckedIds.add(Long.valueOf(Long.parseLong(part)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            boolean allChecked = true;
            for (NotificationInfo info : infos) {
                // A row starts checked unless its id was saved as unchecked, and one unchecked row
                // is enough to leave the header check box clear.
                boolean checked = !uncheckedIds.contains(info.id);
                if (allChecked && !checked) {
                    allChecked = false;
                }
                OrganizerListItem listItem = new OrganizerListItem(info, checked);
                // Every rebuilt row shares the same listener, so any row toggle refreshes the
                // header, the button and the saved ids.
                listItem.checkedChangeListener = activity.itemCheckedListener;
                items.add(listItem);
            }
            activity.updateHeader(infos.size(), allChecked);
            activity.getAdapter().updateDataSet(items, false);
            activity.updateCleanButton();
        }
    }

    /**
     * First invokes, by reflection, a no-argument method on a system service. Any failure there is
     * printed and ignored, and the provider call below still runs.
     */
    public static final void callOrganizerBar(OrganizerBlockedActivity activity) {
        try {
            Object systemService = activity.getSystemService(Strings.decode(""));
            Class<?> serviceClass = Class.forName(Strings.decode(""));
            Method method = serviceClass.getMethod(Strings.decode(""));
            method.invoke(systemService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationOrganizerBarProvider.Companion companion = NotificationOrganizerBarProvider.Companion;
        Context context = AppContext.getContext();
        Uri uri = companion.getContentUri(context);
        RemoteProviderCaller.call(uri, NotificationOrganizerBarProvider.METHOD_HIGHLIGHT_BAR, null, null);
    }

    /**
     * Does nothing when the package has no launch intent; start failures are printed and ignored.
     */
    public static final void launchApp(OrganizerBlockedActivity activity, String packageName) {
        Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addFlags(268435456);
            try {
                activity.getApplicationContext().startActivity(launchIntentForPackage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the ids of unchecked list rows, joined by separator, to PrefsStore; with no unchecked
     * rows the join is an empty string.
     */
    public static final void saveUncheckedIds(OrganizerBlockedActivity activity) {
        ArrayList<Long> ids = new ArrayList<>();
        int itemCount = activity.getAdapter().getItemCount();
        for (int position = 0; position < itemCount; position++) {
            AbstractFlexibleItem item = (AbstractFlexibleItem) activity.getAdapter().getItem(position);
            if (item instanceof OrganizerListItem) {
                OrganizerListItem listItem = (OrganizerListItem) item;
                if (!listItem.checked) {
                    ids.add(Long.valueOf(listItem.item.id));
                }
            }
        }
        PrefsStore prefsStore = PrefsStore.Companion.getInstance(activity.prefsName);
        String key = activity.uncheckedIdsKey;
        String joined = TextUtils.join(activity.separator, ids);
        prefsStore.putString(key, joined);
    }

    /**
     * Returns without work for a partial delete with no ids. This also guarantees
     * deleteBlockedInBackground a first id to read.
     */
    public final void deleteBlocked(boolean deleteAll, List<Long> ids) {
        String message = Strings.decode("") + deleteAll + Strings.decode("")
                + ids;
        if (!deleteAll && ids.isEmpty()) {
            Strings.decode("");
            return;
        }
        ThreadPool.executor.execute(() -> deleteBlockedInBackground(deleteAll, this, ids));
    }

    /**
     * Updates the empty view from the adapter count. It then makes the clean button clickable and
     * styled only when at least one list row is checked, hiding its background image otherwise.
     */
    public final void updateCleanButton() {
        emptyView.setVisibility(getAdapter().getItemCount() <= 0 ? 0 : 8);
        int itemCount = getAdapter().getItemCount();
        boolean hasChecked = false;
        for (int position = 0; position < itemCount; position++) {
            AbstractFlexibleItem item = (AbstractFlexibleItem) getAdapter().getItem(position);
            if (item instanceof OrganizerListItem && ((OrganizerListItem) item).checked) {
                hasChecked = true;
            }
        }
        cleanButton.setClickable(hasChecked);
        if (hasChecked) {
            cleanButton.setBackgroundResource(R.drawable.button_custom);
            cleanButtonBackground.setVisibility(0);
        } else {
            cleanButton.setBackgroundResource(R.drawable.shape_notification_organizer_clear_empty);
            cleanButtonBackground.setVisibility(8);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_organizer_block);
        // Views are looked up through findCachedView so later lookups of the same ids skip
        // findViewById.
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.transparentStatusBar();
        statusBarHelper.apply();
        ViewGroup rootView = (ConstraintLayout) findCachedView(R.id.rootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        RelativeLayout emptyLayout = (RelativeLayout) findCachedView(R.id.notification_block_empty);
        emptyView = emptyLayout;
        Button button = (Button) findCachedView(R.id.cleanButton);
        cleanButton = button;
        AppCompatImageView buttonBackground = (AppCompatImageView) findCachedView(R.id.clear_button_background);
        cleanButtonBackground = buttonBackground;
        RelativeLayout headerLayout = (RelativeLayout) findCachedView(R.id.header_view);
        headerView = headerLayout;
        RobotoMediumTextView contentTextView = (RobotoMediumTextView) findCachedView(R.id.organizer_list_content_text_view);
        listContentTextView = contentTextView;
        CheckBox checkBox = (CheckBox) findCachedView(R.id.organizer_list_check_box);
        listCheckBox = checkBox;
        // Runs only after headerView, listContentTextView and listCheckBox are assigned, since
        // updateHeader touches all three; with a total of 0 it hides the header.
        updateHeader(0, false);
        adArea = findViewById(R.id.ad_area);
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        ((AppBarLayout) findCachedView(R.id.appbar)).addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> onAppBarOffsetChanged(this, appBarLayout, offset));
        ((RecyclerView) findCachedView(R.id.recyclerView)).setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        // The adapter starts with no items; rows arrive through applyBlockedList after onResume
        // starts a load.
        adapter = new FlexibleAdapter<>(null, new AdapterListener());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setAdapter(getAdapter());
        ((RecyclerView) findCachedView(R.id.recyclerView)).setHasFixedSize(true);
        FlexibleAdapter listAdapter = getAdapter();
        listAdapter.setLongPressDragEnabled(true);
        listAdapter = getAdapter();
        listAdapter.setSwipeEnabled(true);
        listAdapter = getAdapter();
        if (!listAdapter.areHeadersShown()) {
            listAdapter.setDisplayHeadersAtStartUp(true);
        }
        getAdapter().showAllHeaders();
        // BlockedItemAnimator slides rows in from the right and out to the left, each move taking
        // animDuration.
        RecyclerView.ItemAnimator animator = new BlockedItemAnimator();
        animator.setAddDuration(animDuration);
        animator.setChangeDuration(animDuration);
        animator.setMoveDuration(animDuration);
        animator.setRemoveDuration(animDuration);
        ((RecyclerView) findCachedView(R.id.recyclerView)).setItemAnimator(animator);
        cleanButton.setOnClickListener(clicked -> onCleanClicked(this, clicked));
        // The observer also hears changes below the provider URI and is unregistered in onDestroy.
        getContentResolver().registerContentObserver(BlockedNotificationProvider.Companion.getContentUri(this), true, contentObserver);
        if (NotificationAccess.prefs.getBoolean(NotificationAccess.KEY_SHOW_BLOCK_TIP, true)) {
            handler.postDelayed(() -> showBlockTip(this), 500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The paused flag is paired with onResume, which clears it only when the list can load.
        NotificationAccess.prefs.putBoolean(NotificationAccess.KEY_BLOCKED_PAGE_PAUSED, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the list only when the notification listener and the organizer are both enabled;
        // otherwise the guide activity is opened and this one finishes.
        if (OrganizerUtils.isListenerEnabled(this) && NotificationAccess.isOrganizerEnabled()) {
            ThreadPool.executor.execute(() -> loadBlockedList(this));
            NotificationAccess.prefs.putBoolean(NotificationAccess.KEY_BLOCKED_PAGE_PAUSED, false);
            return;
        }
        Strings.decode("");
        Intent intent = new Intent(this, OrganizerGuideActivity.class);
        intent.addFlags(603979776);
        startActivity(intent);
        finish();
    }

    /**
     * All handlers and listeners are built here, so they exist before onCreate registers or
     * attaches them.
     */
    public OrganizerBlockedActivity() {
        animDuration = 200L;
        prefsName = Strings.decode("");
        uncheckedIdsKey = Strings.decode("");
        handler = new Handler();
        Handler observerHandler = new Handler();
        contentObserver = new ContentObserver(observerHandler) {
            @Override
            public void onChange(boolean selfChange) {
                OrganizerBlockedActivity activity = OrganizerBlockedActivity.this;
                // Reloads are skipped once cleaning has begun or the activity is finishing.
                if (!activity.isRemoving && !activity.isFinishing()) {
                    ThreadPool.executor.execute(() -> OrganizerBlockedActivity.loadBlockedList(activity));
                }
            }
        };
        itemCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (OrganizerBlockedActivity.this.getAdapter().isEmpty()) {
                    return;
                }
                // allChecked stays false when a row is unchecked. When a row is checked, it
                // becomes true only if the scan finds no unchecked list row; the labeled break
                // leaves the block early on the first one.
                boolean allChecked = false;
                check: {
                    if (isChecked) {
                        int itemCount = OrganizerBlockedActivity.this.getAdapter().getItemCount();
                        for (int position = 0; position < itemCount; position++) {
                            AbstractFlexibleItem item = (AbstractFlexibleItem) OrganizerBlockedActivity.this.getAdapter().getItem(position);
                            if (item instanceof OrganizerListItem && !((OrganizerListItem) item).checked) {
                                break check;
                            }
                        }
                        allChecked = true;
                    }
                }
                OrganizerBlockedActivity activity = OrganizerBlockedActivity.this;
                // The header total here is the adapter's full item count.
                activity.updateHeader(activity.getAdapter().getItemCount(), allChecked);
                OrganizerBlockedActivity.this.updateCleanButton();
                OrganizerBlockedActivity.saveUncheckedIds(OrganizerBlockedActivity.this);
            }
        };
        // Sets every list row's checked state to match the header check box. notifyDataSetChanged
        // then rebinds the rows so their check boxes show the new state.
        allCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (OrganizerBlockedActivity.this.getAdapter().isEmpty()) {
                    return;
                }
                if (isChecked) {
                    int itemCount = OrganizerBlockedActivity.this.getAdapter().getItemCount();
                    for (int position = 0; position < itemCount; position++) {
                        AbstractFlexibleItem item = (AbstractFlexibleItem) OrganizerBlockedActivity.this.getAdapter().getItem(position);
                        if (item instanceof OrganizerListItem) {
                            OrganizerListItem listItem = (OrganizerListItem) item;
                            if (!listItem.checked) {
                                listItem.checked = true;
                            }
                        }
                    }
                } else {
                    int itemCount = OrganizerBlockedActivity.this.getAdapter().getItemCount();
                    for (int position = 0; position < itemCount; position++) {
                        AbstractFlexibleItem item = (AbstractFlexibleItem) OrganizerBlockedActivity.this.getAdapter().getItem(position);
                        if (item instanceof OrganizerListItem) {
                            OrganizerListItem listItem = (OrganizerListItem) item;
                            if (listItem.checked) {
                                listItem.checked = false;
                            }
                        }
                    }
                }
                OrganizerBlockedActivity.this.getAdapter().notifyDataSetChanged();
                OrganizerBlockedActivity.this.updateCleanButton();
                OrganizerBlockedActivity.saveUncheckedIds(OrganizerBlockedActivity.this);
            }
        };
    }

    /**
     * Returning true consumes every touch on the view it is attached to.
     */
    public static final boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    public static final void onTipActionClicked(OrganizerBlockedActivity activity, View view) {
        View tipContainer = activity.tipContainer;
        if (tipContainer != null) {
            tipContainer.setVisibility(8);
        }
        NotificationAccess.setShowBlockTip(false);
    }

    /**
     * The toolbar gains 4 dp of elevation only when the app bar is fully collapsed. For example,
     * with a scroll range of 200, an offset of -200 raises it and -150 leaves it flat.
     */
    public static final void onAppBarOffsetChanged(OrganizerBlockedActivity activity, AppBarLayout layout, int offset) {
        ViewGroup toolbar;
        float elevation;
        if (Math.abs(offset) >= layout.getTotalScrollRange()) {
            toolbar = (Toolbar) activity.findCachedView(R.id.toolbar);
            elevation = DimensionUtils.dpToPx(4);
        } else {
            toolbar = (Toolbar) activity.findCachedView(R.id.toolbar);
            elevation = 0.0F;
        }
        toolbar.setElevation(elevation);
    }

    /**
     * Any touch hides the tip and clears its flag.
     */
    public static final boolean onTipTouched(OrganizerBlockedActivity activity, View menu, View touched, MotionEvent event) {
        View tipContainer = activity.tipContainer;
        if (tipContainer != null) {
            tipContainer.setVisibility(8);
        }
        NotificationAccess.setShowBlockTip(false);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // the touch passes through only where it lands on the menu
        return x < menu.getLeft() || x > menu.getRight() || y < menu.getTop() || y > menu.getBottom();
    }

    /**
     * Runs on ThreadPool.executor. A full delete passes no selection; otherwise a selection is
     * built from every id, and delete errors are caught.
     */
    public static final void deleteBlockedInBackground(boolean deleteAll, OrganizerBlockedActivity activity, List<Long> ids) {
        if (deleteAll) {
            try {
                int deleted = AppContext.getContext().getContentResolver()
                        .delete(BlockedNotificationProvider.Companion.getContentUri(activity), null, null);
                String message = Strings.decode("") + deleted;
            } catch (Exception e) {
                String message = Strings.decode("") + e;
            }
            return;
        }
        // selection built from the ids to delete
        StringBuilder selection = new StringBuilder(Strings.decode("") + ids.get(0));
        int size = ids.size();
        for (int index = 1; index < size; index++) {
            selection.append(Strings.decode(""));
            selection.append(String.valueOf(ids.get(index).longValue()));
        }
        selection.append(Strings.decode(""));
        String selectionMessage = Strings.decode("") + selection;
        try {
            int deleted = AppContext.getContext().getContentResolver()
                    .delete(BlockedNotificationProvider.Companion.getContentUri(activity), Strings.decode("") + selection, null);
            String message = Strings.decode("") + deleted;
        } catch (Exception e) {
            String message = Strings.decode("") + e;
        }
    }

    /**
     * Skipped when the activity is already finishing; otherwise the done page is started and this
     * activity finishes.
     */
    public static final void openDonePage(OrganizerBlockedActivity activity) {
        if (activity.isFinishing()) {
            return;
        }
        DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
        param.setTitle(Strings.decode(""));
        param.setDesc(Strings.decode(""));
        DonePageUtils.INSTANCE.startDonePage(activity, param, Strings.decode(""));
        activity.finish();
    }

    /**
     * Runs on ThreadPool.executor, reads the blocked notifications, logs whether any exist and
     * posts the result to handler so the adapter is changed on that thread.
     */
    public static final void loadBlockedList(OrganizerBlockedActivity activity) {
        ArrayList<NotificationInfo> list = NotificationAccess.getBlockedNotifications(true);
        String message = Strings.decode("") + list.size();
        Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                Strings.decode(!list.isEmpty() ? "" : ""));
        activity.handler.post(() -> applyBlockedList(list, activity));
    }

    public final FlexibleAdapter<AbstractFlexibleItem<?>> getAdapter() {
        return adapter;
    }

    /**
     * Misses are not cached, so an id absent now is looked up again on the next call.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public final void updateHeader(int total, boolean allChecked) {
        if (total == 0) {
            headerView.setVisibility(8);
        } else {
            headerView.setVisibility(0);
            listContentTextView.setText(AppContext.getContext()
                    .getString(R.string.notification_block_header_view_total, Integer.valueOf(total)));
            // The listener is removed before setChecked and restored after it, so a programmatic
            // change does not run allCheckedListener and rewrite every row.
            listCheckBox.setOnCheckedChangeListener(null);
            listCheckBox.setChecked(allChecked);
            listCheckBox.setOnCheckedChangeListener(allCheckedListener);
        }
    }

    @Override
    public void onBackPressed() {
        View tipContainer = this.tipContainer;
        // While the tip is visible, back only hides it and clears its flag instead of leaving.
        if (tipContainer != null && tipContainer.getVisibility() == 0) {
            tipContainer.setVisibility(8);
            NotificationAccess.setShowBlockTip(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Sends a broadcast only when the intent carries the flag extra set to true.
        if (intent.getBooleanExtra(Strings.decode(""), false)) {
            sendBroadcast(new Intent(Strings.decode("")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity, the settings item opens OrganizerSettingActivity, and every
        // other item goes to the base class.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.notification_setting) {
                return super.onOptionsItemSelected(item);
            }
            Intent intent = new Intent(this, OrganizerSettingActivity.class);
            intent.addFlags(603979776);
            startActivity(intent);
            return true;
        }
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles row taps and swipes on the adapter, changing the adapter first and then the
     * provider.
     */
    public final class AdapterListener implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemSwipeListener {
        /**
         * Deletes one provider row, passing the list item's notification id as the selection
         * argument. It is called from the executor after a swipe.
         */
        public final void deleteItem(AbstractFlexibleItem item, OrganizerBlockedActivity activity) {
            OrganizerListItem listItem = (OrganizerListItem) item;
            int deleted = activity.getContentResolver()
                    .delete(BlockedNotificationProvider.Companion.getContentUri(activity), Strings.decode(""),
                    new String[]{String.valueOf(listItem.item.id)});
            String message = Strings.decode("") + deleted;
        }

        @Override
        public boolean onItemClick(View view, int position) {
            String tag = OrganizerBlockedActivity.this.logTag;
            String message = Strings.decode("") + position;
            // Out-of-range positions and items that are not list rows are ignored.
            if (position >= 0 && position < OrganizerBlockedActivity.this.getAdapter().getItemCount()) {
                AbstractFlexibleItem item = (AbstractFlexibleItem) OrganizerBlockedActivity.this.getAdapter().getItem(position);
                if (!(item instanceof OrganizerListItem)) {
                    return false;
                }
                NotificationInfo info = ((OrganizerListItem) item).item;
                PendingIntent contentIntent = info.contentIntent;
                // The notification's own content intent is tried first. If there is none, or it
                // was cancelled, the app is launched by package name instead.
                if (contentIntent != null) {
                    try {
                        contentIntent.send();
                        return false;
                    } catch (PendingIntent.CanceledException e) {
                        // falls back to launching the app
                    }
                }
                OrganizerBlockedActivity.launchApp(OrganizerBlockedActivity.this, info.packageName);
            }
            return false;
        }

        @Override
        public void onItemSwipe(int position, int direction) {
            String tag = OrganizerBlockedActivity.this.logTag;
            String message = Strings.decode("") + position;
            if (position >= 0 && position < OrganizerBlockedActivity.this.getAdapter().getItemCount()) {
                IFlexible flexible = OrganizerBlockedActivity.this.getAdapter().getItem(position);
                AbstractFlexibleItem item = flexible instanceof OrganizerListItem ? (OrganizerListItem) flexible : null;
                if (item == null) {
                    return;
                }
                // The row leaves the adapter at once; the header, button and stored ids are
                // refreshed, and the provider delete follows on the executor.
                OrganizerBlockedActivity.this.getAdapter().removeItem(position);
                OrganizerBlockedActivity activity = OrganizerBlockedActivity.this;
                activity.emptyView.setVisibility(activity.getAdapter().isEmpty() ? 0 : 8);
                OrganizerBlockedActivity.this.updateCleanButton();
                OrganizerBlockedActivity.saveUncheckedIds(OrganizerBlockedActivity.this);
                ThreadPoolExecutor executor = ThreadPool.executor;
                executor.execute(() -> deleteItem(item, activity));
            }
        }

        @Override
        public void onActionStateChanged(RecyclerView.ViewHolder holder, int actionState) {}
    }
}
