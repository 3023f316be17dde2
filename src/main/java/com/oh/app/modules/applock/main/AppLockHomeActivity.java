/*
 * Shows the app-lock home screen: two collapsible groups, locked and unlocked apps, each row
 * moving between them when its lock state changes. The lockedApps map is the source of truth: it
 * is read from WifiSecurityPrefs at creation, changed on each toggle, and drives the header count
 * and which packages land in the unlocked group. Each start checks the usage-access and overlay
 * permissions and, when locked apps exist without them, shows a dialog whose button chains usage
 * access, then overlay, then a fresh check. A one-shot pendingResumeAction lets a screen opened
 * from here trigger work when this activity resumes.
 */
package com.oh.app.modules.applock.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.main.MainActivity;
import com.oh.app.modules.applock.lockscreen.SecurityQuestionSetActivity;
import com.oh.app.view.OverScrollLayout;
import com.oh.app.view.RobotoMediumTextView;
import com.oh.app.view.TypefaceTextView;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import app.core.common.ThreadPool;
import app.core.main.anim.CubicBezierInterpolator;
import app.core.ui.AppInfoCache;
import app.lock.monitor.AppLockMonitor;
import app.lock.monitor.WifiSecurityPrefs;
import app.lock.monitor.WifiSecurityRemoteCalls;
import app.applock.activity.AppLockGuardActivity;
import app.applock.home.AppLockDialogKeyListener;
import app.applock.home.AppLockGroupItem;
import app.applock.home.AppLockItem;
import app.permission.guide.OverlayPermissionHelper;
import app.permission.guide.UsageAccessPermissionHelper;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import framework.platform.provider.RemoteProviderCaller;
import app.core.storage.prefs.PrefsStore;
import app.main.permission.check.AppStateChecker;
import lib.common.ui.statusbar.StatusBarHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lock-guarded activity; it sets skipNextLock before each navigation to a permission screen.
 */
public final class AppLockHomeActivity extends AppLockGuardActivity {
    /**
     * Always shows lockedApps.size(); set in onCreate and after every applied move.
     */
    public TextView lockCountTextView;
    public ConstraintLayout securityQuestionGroup;
    /**
     * Raised whenever checkPermissions finds locked apps with a permission missing, and cleared
     * after the analytics event sent when both permissions later turn out granted.
     */
    public boolean permissionRequested;
    /**
     * One-shot action: onResume runs it if set and then clears it.
     */
    public Runnable pendingResumeAction;
    public ProgressBar progressBar;
    public AppLockGroupItem lockedGroup;
    /**
     * Number of toggles whose delayed move has not been applied yet. The adapter is refreshed only
     * when it drops back to zero. For example, toggling A then B within 300 ms takes it 0→1→2; A's
     * move takes it to 1 without a refresh, and B's move takes it to 0 and refreshes once.
     */
    public int pendingAnimations;
    public AppLockGroupItem unlockedGroup;
    public AppLockItem.AppLockStateListener lockStateListener;
    public FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> adapter;
    /**
     * View cache keyed by resource id, filled by _$_findCachedViewById.
     */
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();
    public final String tag = Strings.decode("");
    /**
     * Package name to the time it was locked. The key set is the locked set; new locks store
     * System.currentTimeMillis().
     */
    public final HashMap<String, Long> lockedApps = new HashMap<>();
    /**
     * Adapter data: lockedGroup first, then unlockedGroup, added in onCreate.
     */
    public final ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> groups = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * delayed moves run on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * Prompts only while the Wi-Fi key or SSID is unset. OK dismisses the dialog and opens
     * SecurityQuestionSetActivity; Cancel only dismisses it.
     */
    public static final void showSecurityQuestionDialogIfNeeded(AppLockHomeActivity activity) {
        if (WifiSecurityPrefs.getWifiKey().length() == 0 || WifiSecurityPrefs.getWifiSsid().length() == 0) {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            View view = View.inflate(activity, R.layout.dialog_app_lock_home_security_question, null);
            ((TextView) view.findViewById(R.id.cancelButton)).setOnClickListener(v -> onCancelClick(dialog, v));
            ((TextView) view.findViewById(R.id.okButton)).setOnClickListener(v -> onOkClick(dialog, activity, v));
            dialog.setView(view);
            dialog.setCancelable(true);
            activity.showDialog(dialog);
        }
    }

    /**
     * The resume action is armed before the set screen opens, so returning here re-prompts if the
     * key or SSID is still empty.
     */
    public static final void onSecurityQuestionGroupClick(AppLockHomeActivity activity, View view) {
        activity.pendingResumeAction = () -> showSecurityQuestionDialogIfNeeded(activity);
        activity.startActivity(new Intent(activity, SecurityQuestionSetActivity.class));
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Runs as the usage-access follow-up that the permission button queues. It first brings this
     * activity forward with clear-top/single-top. It then asks for overlay permission with
     * resumeAction if that is still missing; otherwise it reports through the history message.
     */
    public static final void onUsageAccessResult(AppLockHomeActivity activity, Runnable resumeAction) {
        // 603979776: FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(new Intent(activity, AppLockHomeActivity.class).addFlags(603979776));
        Strings.decode("");
        if (AppStateChecker.needsOverlayPermission()) {
            activity.skipNextLock = true;
            OverlayPermissionHelper.instance.requestOverlayPermission(activity, resumeAction);
        } else {
            WifiSecurityRemoteCalls.sendHistoryMessage(Strings.decode(""));
        }
    }

    /**
     * Each click requests one permission: usage access if missing, else overlay. The overlay
     * request follows later through usageAccessAction.
     */
    public static final void onPermissionButtonClick(AppLockHomeActivity activity, AlertDialog dialog,
            Runnable usageAccessAction, Runnable resumeAction, View view) {
        BaseActivity baseActivity = activity;
        BaseActivity guideActivity = baseActivity;
        Strings.decode("");
        dialog.dismiss();
        activity.skipNextLock = true;
        if (AppStateChecker.needsUsageAccessPermission()) {
            Strings.decode("");
            WifiSecurityRemoteCalls.sendThreatReport(Strings.decode(""));
            try {
                // A failed launch of the settings screen is only printed, so the queued helper
                // messages below are still posted.
                activity.startActivity(new Intent(Strings.decode(""))
                        .addFlags(603979776));
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
            // requestUsageAccess runs 100 ms later, after the settings screen has been started.
            UsageAccessPermissionHelper.handler.postDelayed(() -> UsageAccessPermissionHelper.requestUsageAccess(guideActivity), 100L);
            // Clearing both message codes first keeps repeated clicks from stacking earlier
            // timers.
            UsageAccessPermissionHelper.handler.removeMessages(10086);
            UsageAccessPermissionHelper.handler.removeMessages(10087);
            // usageAccessAction rides as obj of message 10086, due in 2 s; message 10087 is due in
            // 60 s.
            Message message = Message.obtain();
            message.what = 10086;
            message.obj = usageAccessAction;
            UsageAccessPermissionHelper.handler.sendMessageDelayed(message, 2000L);
            UsageAccessPermissionHelper.handler.sendEmptyMessageDelayed(10087, 60000L);
        } else if (AppStateChecker.needsOverlayPermission()) {
            OverlayPermissionHelper.instance.requestOverlayPermission(activity, resumeAction);
        }
        Analytics.logEvent(Strings.decode(""), null);
    }

    /**
     * Follows the overlay request: it raises skipNextLock, reports, brings this activity forward,
     * and re-runs checkPermissions to see what is still missing.
     */
    public static final void onOverlayPermissionResult(AppLockHomeActivity activity) {
        Strings.decode("");
        activity.skipNextLock = true;
        WifiSecurityRemoteCalls.sendHistoryMessage(Strings.decode(""));
        activity.startActivity(new Intent(activity, AppLockHomeActivity.class).addFlags(603979776));
        Strings.decode("");
        activity.checkPermissions();
    }

    // Both lock permissions are granted: the lock monitor can run.
    public final void onPermissionsGranted() {
        AppLockMonitor.INSTANCE.startSafely();
    }

    /**
     * With both permissions granted, the one-time work runs only the first time the stored flag is
     * found false. With a permission missing and at least one locked app, it re-queries both
     * permissions and either starts the monitor or shows the enforcement dialog. With a permission
     * missing and no locked apps, it does nothing.
     */
    public final void checkPermissions() {
        boolean needsUsageAccess = AppStateChecker.needsUsageAccessPermission();
        boolean needsOverlay = AppStateChecker.needsOverlayPermission();
        Strings.decode("");
        Strings.decode("");
        if (!needsUsageAccess && !needsOverlay) {
            // The flag is written before the work runs, so later starts skip the monitor start,
            // refresh and toast.
            PrefsStore prefs = PrefsStore.Companion.getInstance(Strings.decode(""));
            if (!prefs.getBoolean(Strings.decode(""), false)) {
                prefs.putBoolean(Strings.decode(""), true);
                onPermissionsGranted();
                RemoteProviderCaller.call(WifiSecurityRemoteCalls.getProviderUri(), WifiSecurityRemoteCalls.actionRefresh, null, null);
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(AppContext.getContext(), Strings.decode(""), 1).show();
                if (permissionRequested) {
                    // Logged only if this activity had earlier shown or reached the permission
                    // prompt.
                    Analytics.logEvent(Strings.decode(""), null);
                    permissionRequested = false;
                }
            }
        } else if (WifiSecurityPrefs.getLockedAppCount() > 0) {
            RemoteProviderCaller.call(WifiSecurityRemoteCalls.getProviderUri(), WifiSecurityRemoteCalls.NOTIFY_RESULT, null, null);
            Strings.decode("");
            // Permission state is read again after the provider call instead of reusing the values
            // from the top.
            boolean stillNeedsUsageAccess = AppStateChecker.needsUsageAccessPermission();
            boolean stillNeedsOverlay = AppStateChecker.needsOverlayPermission();
            if (!stillNeedsUsageAccess && !stillNeedsOverlay) {
                onPermissionsGranted();
            } else {
                // Chain: usageAccessAction → onUsageAccessResult → overlay request with
                // resumeAction → onOverlayPermissionResult → checkPermissions again.
                Runnable resumeAction = () -> onOverlayPermissionResult(this);
                Runnable usageAccessAction = () -> onUsageAccessResult(this, resumeAction);
                View view = View.inflate(this, R.layout.dialog_app_lock_home_enforce_permission, null);
                View messageView = view.findViewById(com.clean.iandroidh.scts.banana.R.id.jx);
                ((TextView) messageView)
                        .setText(getString(R.string.app_lock_home_enforce_permission_text, getString(R.string.app_name)));
                // Built from the inflated view so the grey-out and the button listener below apply
                // to what is shown.
                AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
                // A permission that is already granted is shown greyed out.
                if (!stillNeedsUsageAccess) {
                    ((TextView) view.findViewById(R.id.dialogFirstPermissionText))
                            .setTextColor(DimensionUtils.getColor(R.color.dialog_disable_text));
                }
                if (!stillNeedsOverlay) {
                    ((TextView) view.findViewById(R.id.dialogSecondPermissionText))
                            .setTextColor(DimensionUtils.getColor(R.color.dialog_disable_text));
                }
                ((RobotoMediumTextView) view.findViewById(R.id.bottomButton))
                        .setOnClickListener(v -> onPermissionButtonClick(this, dialog, usageAccessAction, resumeAction, v));
                // Back-key handling is delegated to AppLockDialogKeyListener, and outside touches
                // cannot close the dialog.
                dialog.setOnKeyListener(new AppLockDialogKeyListener(this));
                dialog.setCanceledOnTouchOutside(false);
                showDialog(dialog);
                Analytics.logEvent(Strings.decode(""), null);
            }
            // Set on both inner paths, including the one where permissions turned out granted
            // after all.
            permissionRequested = true;
        }
    }

    /**
     * Returns the cached view, or looks it up. Only non-null results are cached, so a missing id
     * is looked up again on each call.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = this._$_findViewCache;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_lock_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity and the settings entry opens AppLockSettingActivity; every
        // item still goes on to the superclass.
        int itemId = MenuHelper.getItemId("", menuItem);
        if (itemId != android.R.id.home) {
            if (itemId == R.id.app_lock_setting_entrance) {
                startActivity(new Intent(this, AppLockSettingActivity.class));
            }
        } else {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        Runnable runnable = this.pendingResumeAction;
        if (runnable != null) {
            runnable.run();
        }
        this.pendingResumeAction = null;
    }

    /**
     * Logs the entrance from intent extras, sets up the status bar and toolbar, and fills the
     * locked group from stored timestamps. The unlocked group is filled from the app cache now or
     * from LoadAppsTask, then the adapter is installed.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String entrance = getIntent().getStringExtra(Strings.decode(""));
        String entranceType = "";
        // A missing extra is compared as an empty string, so equals never receives null.
        if ((entrance == null ? "" : entrance).equals(Strings.decode(""))) {
            String extraValue = getIntent().getStringExtra(Strings.decode(""));
            if (extraValue == null) {
                extraValue = Strings.decode("");
            }
            String typeExtra = getIntent().getStringExtra(Strings.decode(""));
            if (typeExtra != null) {
                entranceType = typeExtra;
            }
            if (entranceType.equals(Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""),
                        Strings.decode(""), Build.BRAND, Strings.decode(""), extraValue);
            } else if (entranceType.equals(Strings.decode(""))) {
                Analytics.logEvent(Strings.decode(""), Strings.decode(""),
                        Strings.decode(""), Strings.decode(""), Build.BRAND,
                        Strings.decode(""), extraValue);
            }
        }
        setContentView(R.layout.activity_app_lock_home);
        StatusBarHelper statusBarHelper = StatusBarHelper.INSTANCE;
        StatusBarHelper statusBar = StatusBarHelper.with(this);
        statusBar.setup();
        statusBar.apply();
        StatusBarHelper statusBarHelper2 = StatusBarHelper.INSTANCE;
        OverScrollLayout overScrollLayout = (OverScrollLayout) _$_findCachedViewById(R.id.rootView);
        StatusBarHelper statusBarHelper3 = StatusBarHelper.INSTANCE;
        // Top padding equal to the status bar height keeps content below the status bar.
        overScrollLayout.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress_bar);
        this.lockCountTextView = (TypefaceTextView) _$_findCachedViewById(R.id.app_lock_home_header_lock_count_text_view);
        this.securityQuestionGroup = (ConstraintLayout) _$_findCachedViewById(R.id.app_lock_home_security_question_group);
        this.lockedApps.putAll(WifiSecurityPrefs.getTimestampMap());
        this.lockCountTextView.setText(String.valueOf(this.lockedApps.size()));
        // Receives each row's lock toggle and moves the row after a 300 ms slide-out.
        this.lockStateListener = new AppLockItem.AppLockStateListener() {
            // Moves the item to the other group once its slide-out animation is over.
            public void applyLockStateChange(boolean wasLocked, AppLockHomeActivity activity, String packageName,
                    AppLockItem item) {
                AppLockGroupItem targetGroup;
                if (wasLocked) {
                    activity.lockedApps.remove(packageName);
                    activity.lockedGroup.items.remove(item);
                    targetGroup = activity.unlockedGroup;
                } else {
                    activity.lockedApps.put(packageName, System.currentTimeMillis());
                    activity.unlockedGroup.items.remove(item);
                    targetGroup = activity.lockedGroup;
                }
                targetGroup.addItem(item);
                if (--activity.pendingAnimations == 0) {
                    FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> currentAdapter = activity.adapter;
                    if (currentAdapter != null) {
                        currentAdapter.updateDataSet(activity.groups, false);
                    }
                }
                activity.lockCountTextView.setText(String.valueOf(activity.lockedApps.size()));
            }

            @Override
            public void onLockStateChanged(AppLockItem item, String packageName, boolean wasLocked) {
                AppLockHomeActivity activity = AppLockHomeActivity.this;
                activity.pendingAnimations++;
                FlexibleAdapter baseAdapter = activity.adapter;
                RecyclerView recyclerView;
                RecyclerView.LayoutManager layoutManager;
                View itemView;
                if (baseAdapter != null && (recyclerView = baseAdapter.getRecyclerView()) != null
                        && (layoutManager = recyclerView.getLayoutManager()) != null) {
                    FlexibleAdapter currentAdapter = AppLockHomeActivity.this.adapter;
                    // With no adapter the position is -1, which findViewByPosition maps to no
                    // view. A row scrolled off screen also yields null.
                    itemView = layoutManager.findViewByPosition(currentAdapter == null ? -1 : currentAdapter.getGlobalPositionOf(item));
                } else {
                    itemView = null;
                }
                // Rows without a view skip the slide but are still moved after the same delay.
                if (itemView != null) {
                    // Slides the row left by its own width over 300 ms, matching the delay of the
                    // move posted below.
                    ViewCompat.animate(itemView).translationX(-((float) itemView.getWidth())).setDuration(300L)
                            .setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f)).start();
                }
                AppLockHomeActivity hostActivity = AppLockHomeActivity.this;
                hostActivity.handler.postDelayed(() -> applyLockStateChange(wasLocked, hostActivity, packageName, item), 300L);
            }
        };
        String lockedTitle = Strings.decode("");
        AppLockGroupItem lockedItems = new AppLockGroupItem(this, lockedTitle);
        this.lockedGroup = lockedItems;
        // The locked group starts collapsed and the unlocked group starts expanded.
        lockedItems.expanded = false;
        lockedItems.showBottomLine = true;
        // Locked rows follow HashMap key order, which is unspecified; this group is not sorted
        // here.
        for (String packageName : this.lockedApps.keySet()) {
            AppLockItem appLockItem = new AppLockItem(this, packageName);
            appLockItem.stateListener = lockStateListener;
            this.lockedGroup.addItem(appLockItem);
        }
        String unlockedTitle = Strings.decode("");
        AppLockGroupItem unlockedItems = new AppLockGroupItem(this, unlockedTitle);
        this.unlockedGroup = unlockedItems;
        unlockedItems.expanded = true;
        unlockedItems.showBottomLine = true;
        AppInfoCache appInfoCache = AppInfoCache.INSTANCE;
        // A latch count of zero means the cache is ready, so the list is read on the main thread;
        // otherwise LoadAppsTask loads it and shows the progress bar meanwhile.
        if (AppInfoCache.loadLatch.getCount() == 0L) {
            // Packages already in lockedApps are skipped, so no app appears in both groups.
            for (String packageName : AppInfoCache.INSTANCE.getLaunchablePackageNames()) {
                if (this.lockedApps.containsKey(packageName)) {
                    continue;
                }
                AppLockItem appLockItem = new AppLockItem(this, packageName);
                appLockItem.stateListener = lockStateListener;
                this.unlockedGroup.addItem(appLockItem);
                // Sorting after each insert keeps the unlocked rows ordered by label.
                DimensionUtils.sortWith(this.unlockedGroup.items, AppLockGroupItem::compareByLabel);
            }
        } else {
            AsyncTask<Void, Void, Boolean> task = new LoadAppsTask(this);
            ThreadPool threadPool = ThreadPool.INSTANCE;
            task.executeOnExecutor(ThreadPool.executor, new Void[0]);
        }
        ArrayList groupList = this.groups;
        groupList.add(this.lockedGroup);
        groupList.add(this.unlockedGroup);
        // The adapter wraps the groups list itself; later group changes reach it through
        // updateDataSet.
        this.adapter = new FlexibleAdapter<>(this.groups, null);
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(this.adapter);
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.updateDataSet(this.groups, false);
        }
        RemoteProviderCaller.call(WifiSecurityRemoteCalls.getProviderUri(), WifiSecurityRemoteCalls.actionRefresh, null, null);
        // Logs how many apps are locked when the screen opens.
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), DimensionUtils.formatCount(this.lockedApps.size()));
    }

    /**
     * Runs on every start, so returning from a settings or permission screen refreshes the
     * security-question row and re-runs the permission check.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (WifiSecurityPrefs.getWifiKey().length() > 0 && WifiSecurityPrefs.getWifiSsid().length() > 0) {
            // GONE (8) when both the key and the SSID are set; otherwise VISIBLE (0) with a click
            // handler.
            this.securityQuestionGroup.setVisibility(8);
        } else {
            this.securityQuestionGroup.setVisibility(0);
            this.securityQuestionGroup.setOnClickListener(v -> onSecurityQuestionGroupClick(this, v));
        }
        checkPermissions();
    }

    public static final void onCancelClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public static final void onOkClick(AlertDialog dialog, AppLockHomeActivity activity, View view) {
        dialog.dismiss();
        activity.startActivity(new Intent(activity, SecurityQuestionSetActivity.class));
    }

    /**
     * Back leaves for MainActivity with clear-top/single-top and finishes this screen. Returning
     * false lets the dialog's default key handling still run.
     */
    public static final boolean onPermissionDialogKey(AppLockHomeActivity activity, DialogInterface dialogInterface,
            int keyCode, KeyEvent event) {
        // 4: KEYCODE_BACK
        if (keyCode == 4) {
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(603979776));
            activity.finish();
        }
        return false;
    }

    /**
     * Loads the app list off the main thread and then fills the unlocked group. The activity is
     * held weakly, so a collected activity makes the callbacks do nothing.
     */
    public static final class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {
        public final WeakReference<AppLockHomeActivity> activityRef;

        public LoadAppsTask(AppLockHomeActivity appLockHomeActivity) {
            this.activityRef = new WeakReference<>(appLockHomeActivity);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // The list is fetched on the worker thread and discarded; onPostExecute fetches it
            // again on the main thread. The result is always TRUE.
            AppInfoCache.INSTANCE.getLaunchablePackageNames();
            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Boolean result) {
            AppLockHomeActivity appLockHomeActivity = this.activityRef.get();
            if (appLockHomeActivity != null) {
                // Hidden before the rows are added. The refresh below then shows the filled
                // unlocked group.
                appLockHomeActivity.progressBar.setVisibility(8);
                for (String packageName : AppInfoCache.INSTANCE.getLaunchablePackageNames()) {
                    if (appLockHomeActivity.lockedApps.containsKey(packageName)) {
                        continue;
                    }
                    AppLockItem appLockItem = new AppLockItem(appLockHomeActivity, packageName);
                    appLockItem.stateListener = appLockHomeActivity.lockStateListener;
                    appLockHomeActivity.unlockedGroup.addItem(appLockItem);
                    DimensionUtils.sortWith(appLockHomeActivity.unlockedGroup.items, AppLockGroupItem::compareByLabel);
                }
                FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<?>> currentAdapter = appLockHomeActivity.adapter;
                if (currentAdapter != null) {
                    currentAdapter.updateDataSet(appLockHomeActivity.groups, false);
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the progress bar while loading, if the activity is still reachable.
            AppLockHomeActivity appLockHomeActivity = this.activityRef.get();
            ProgressBar bar = appLockHomeActivity == null ? null : appLockHomeActivity.progressBar;
            if (bar != null) {
                bar.setVisibility(0);
            }
        }
    }
}
