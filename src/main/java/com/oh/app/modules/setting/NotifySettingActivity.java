/*
 * Settings screen with seven switches, each turning one kind of notification on or off in the
 * shared notifyPrefs store. onCreate sets every switch from its stored value, treating a missing
 * key as on, and only then attaches that switch's listener. Each listener writes the new value
 * back under the same key and logs an analytics event only when the switch is turned off.
 */
package com.oh.app.modules.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.storage.StringSetStore;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NotifySettingActivity extends BaseActivity {
    /**
     * Views keyed by resource id, filled by findCachedViewById so each view is looked up at most
     * once after it is found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * The value is stored on every change, both on and off, while the event fires only on the off
     * transition.
     */
    public static final void onClipboardNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.clipboardNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same store-then-log-on-off rule as the clipboard handler, applied to webPageNotifyKey.
     */
    public static final void onWebPageNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.webPageNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same rule, for tallaRixNotifyKey; the key written here must match the one onCreate reads for
     * this switch.
     */
    public static final void onTallaRixNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.tallaRixNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same rule, for batteryStateNotifyKey.
     */
    public static final void onBatteryStateNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.batteryStateNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same rule, for securityNotifyKey.
     */
    public static final void onSecurityNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.securityNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same rule, for boostNotifyKey, which onCreate reads for the first switch.
     */
    public static final void onBoostNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.boostNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    /**
     * Same rule, for cleanNotifyKey.
     */
    public static final void onCleanNotifyChanged(CompoundButton button, boolean isChecked) {
        StringSetStore.notifyPrefs.putBoolean(StringSetStore.cleanNotifyKey, isChecked);
        if (!isChecked) {
            Analytics.logEvent(Strings.decode(""), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the event still reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notify);

        StatusBarHelper statusBarHelper = StatusBarHelper.forActivity(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ViewGroup rootView = (ConstraintLayout) findCachedViewById(R.id.rootView);
        // Padding by the status bar height keeps the content below the status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        Switch boostNotifySwitch = (Switch) findCachedViewById(R.id.boostNotifySwitch);
        // The default of true means a key never written counts as enabled. setChecked runs before
        // the listener is attached, so loading the stored state does not write it back or log an
        // off event.
        boostNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.boostNotifyKey, true));
        ((Switch) findCachedViewById(R.id.boostNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onBoostNotifyChanged);
        Switch cleanNotifySwitch = (Switch) findCachedViewById(R.id.cleanNotifySwitch);
        // Same load-then-attach order as above; reversing it would fire the handler during setup
        // and log an event whenever a stored value is off.
        cleanNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.cleanNotifyKey, true));
        ((Switch) findCachedViewById(R.id.cleanNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onCleanNotifyChanged);
        Switch tallaRixNotifySwitch = (Switch) findCachedViewById(R.id.tallaRixNotifySwitch);
        // Reads tallaRixNotifyKey, the same key onTallaRixNotifyChanged writes.
        tallaRixNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.tallaRixNotifyKey, true));
        ((Switch) findCachedViewById(R.id.tallaRixNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onTallaRixNotifyChanged);
        Switch batteryStateNotifySwitch = (Switch) findCachedViewById(R.id.batteryStateNotifySwitch);
        // Battery-state switch, defaulting to on when unset.
        batteryStateNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.batteryStateNotifyKey, true));
        ((Switch) findCachedViewById(R.id.batteryStateNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onBatteryStateNotifyChanged);
        Switch securityNotifySwitch = (Switch) findCachedViewById(R.id.securityNotifySwitch);
        // Security switch, defaulting to on when unset.
        securityNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.securityNotifyKey, true));
        ((Switch) findCachedViewById(R.id.securityNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onSecurityNotifyChanged);
        Switch webPageNotifySwitch = (Switch) findCachedViewById(R.id.webPageNotifySwitch);
        // Web-page switch, defaulting to on when unset.
        webPageNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.webPageNotifyKey, true));
        ((Switch) findCachedViewById(R.id.webPageNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onWebPageNotifyChanged);
        Switch clipboardNotifySwitch = (Switch) findCachedViewById(R.id.clipboardNotifySwitch);
        // Clipboard switch, the last of the seven, following the same load-then-attach order.
        clipboardNotifySwitch.setChecked(StringSetStore.notifyPrefs.getBoolean(StringSetStore.clipboardNotifyKey, true));
        ((Switch) findCachedViewById(R.id.clipboardNotifySwitch)).setOnCheckedChangeListener(NotifySettingActivity::onClipboardNotifyChanged);
    }

    // Looks the view up once and keeps it for later calls.
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            // A missing view is neither cached nor substituted, so callers get null and the
            // cast-and-use lines above would fail on a layout without that id.
            if (view == null) {
                view = null;
            } else {
                viewCache.put(id, view);
            }
        }
        return view;
    }
}
