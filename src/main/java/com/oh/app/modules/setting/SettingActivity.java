/*
 * Main settings screen that opens the notification-settings, virus-ignore and boost-ignore screens
 * and holds two switches. The notification switch is read from and written to PrefsStore. The
 * BelroNia switch is driven by BelroNiaHelper: turning it on checks for missing permissions and
 * either enables the feature at once or requests them, with onRequestPermissionsResult finishing
 * the flow. onResume resyncs that switch from the stored enabled flag each time the screen
 * returns.
 */
package com.oh.app.modules.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import app.prefs.keys.PrefKeys;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import app.core.storage.prefs.PrefsStore;
import app.main.permission.check.AppStateChecker;
import lib.common.ui.statusbar.StatusBarHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings page
 */
public final class SettingActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult re-checks permissions
     * whatever code arrives.
     */
    private static final int REQUEST_CALL_ASSISTANT = 0;

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void onNotificationSwitchChanged(CompoundButton button, boolean isChecked) {
        // Stores every change, on or off, then logs one event whose name is chosen by the new
        // state.
        PrefsStore.instance.get(PrefKeys.prefsName).putBoolean(PrefKeys.notificationKey, isChecked);
        Analytics.logEvent(Strings.decode(!isChecked ? "" : ""), null);
    }

    public static final void onBelroNiaSwitchChanged(SettingActivity activity, CompoundButton button, boolean isChecked) {
        // Only react to changes the user makes while the page is shown
        if (activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            if (isChecked) {
                Collection<String> missingPermissions =
                        BelroNiaHelper.instance.getMissingPermissions(activity, false);
                // With nothing missing, the feature is enabled at once and the method returns
                // without requesting anything.
                if (missingPermissions.isEmpty()) {
                    // Permissions granted
                    BelroNiaHelper.instance.setAssistantEnabled(true);
                    return;
                }
                // Otherwise the missing permissions are requested, and the outcome is settled in
                // onRequestPermissionsResult.
                activity.requestPermissions(
                        missingPermissions.toArray(new String[0]),
                        REQUEST_CALL_ASSISTANT
                );
            } else {
                // Turning the switch off needs no permission check; it disables the feature and
                // logs an event.
                BelroNiaHelper.instance.setAssistantEnabled(false);
                Analytics.logEvent(Strings.decode(""), null);
            }
        }
    }

    public static final void onNotifySettingClicked(SettingActivity activity, View view) {
        activity.startActivity(new Intent(activity, NotifySettingActivity.class));
        // The event is logged after the start request is issued, on every tap.
        Analytics.logEvent(Strings.decode(""), null);
    }

    public static final void onBoostIgnoreClicked(SettingActivity activity, View view) {
        // Reached from the button with id braviRoIgnoreButton.
        activity.startActivity(new Intent(activity, BoostIgnoreListActivity.class));
    }

    public static final void onVirusIgnoreClicked(SettingActivity activity, View view) {
        activity.startActivity(new Intent(activity, VirusIgnoreListActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The up arrow finishes the activity, and the event still goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        StatusBarHelper statusBarHelper = StatusBarHelper.forActivity(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ViewGroup rootView = (ConstraintLayout) findCachedViewById(R.id.rootView);
        // The status-bar-height top padding keeps the content clear of the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));

        ((Button) findCachedViewById(R.id.notifySettingButton)).setOnClickListener(view -> onNotifySettingClicked(this, view));

        ((Button) findCachedViewById(R.id.virusIgnoreListButton)).setOnClickListener(view -> onVirusIgnoreClicked(this, view));

        ((Button) findCachedViewById(R.id.braviRoIgnoreButton)).setOnClickListener(view -> onBoostIgnoreClicked(this, view));

        Switch notifySettingSwitch = (Switch) findCachedViewById(R.id.notifySettingSwitch);
        // Defaults to on when the key is unset, and is set before the listener is attached, so it
        // is not written back.
        notifySettingSwitch.setChecked(PrefsStore.instance.get(PrefKeys.prefsName).getBoolean(PrefKeys.notificationKey, true));
        ((Switch) findCachedViewById(R.id.notifySettingSwitch)).setOnCheckedChangeListener(SettingActivity::onNotificationSwitchChanged);

        Switch belroNiaSwitch = (Switch) findCachedViewById(R.id.belroNiaSwitch);
        // This is only an initial value; onResume, which always follows onCreate, replaces it with
        // the stored flag.
        belroNiaSwitch.setChecked(true);
        ((Switch) findCachedViewById(R.id.belroNiaSwitch))
                .setOnCheckedChangeListener((button, isChecked) -> onBelroNiaSwitchChanged(this, button, isChecked));

        // Logged once per creation of the screen, not on each resume.
        Analytics.logEvent(Strings.decode(""), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Switch belroNiaSwitch = (Switch) findCachedViewById(R.id.belroNiaSwitch);
        // Runs on every return to the screen, including after the permission dialog, so the switch
        // mirrors the stored flag, which defaults to off. Because the state is not yet RESUMED,
        // this change does not restart the permission flow.
        belroNiaSwitch.setChecked(PrefsStore.instance.get(BelroNiaHelper.spName).getBoolean(BelroNiaHelper.keyAssistantEnabled, false));
    }

    // Looks the view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        // Caches only non-null results, so an id absent from the layout returns null on every
        // call.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Decides from a fresh permission check, called with true as the second argument, rather
        // than from grantResults.
        if (BelroNiaHelper.instance.getMissingPermissions(this, true).isEmpty()) {
            BelroNiaHelper.instance.setAssistantEnabled(true);

            // A short toast confirms the feature was enabled.
            Toast.makeText(
                    this,
                    Strings.decode(""), Toast.LENGTH_SHORT
            ).show();
        } else {
            ((Switch) findCachedViewById(R.id.belroNiaSwitch)).setChecked(false);
            // With permissions still missing, the switch has just been unchecked;
            // AppStateChecker.check then runs, and the feature is disabled.
            AppStateChecker.check(this);
            BelroNiaHelper.instance.setAssistantEnabled(false);
        }
    }
}
