/*
 * Shows app lock settings: two links to reset screens, a switch row, and a pair of radio options.
 * onCreate reads WifiSecurityPrefs to set the starting switch and radio states. It then installs
 * click handlers on the enclosing rows rather than on the controls themselves. The radio rows
 * report a new level through WifiSecurityRemoteCalls.sendLevel, store it with
 * WifiSecurityPrefs.setLastStatus, and set both radios by hand. Views come from findCachedView
 * after setContentView has run.
 */
package com.oh.app.modules.applock.main;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.applock.lockscreen.SecurityQuestionSetActivity;

import app.lock.monitor.WifiSecurityPrefs;
import app.lock.monitor.WifiSecurityRemoteCalls;
import app.applock.activity.AppLockGuardActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppLockSettingActivity extends AppLockGuardActivity {
    
    public AppLockSettingActivity() {
        super();
        
        // Must be ready before onCreate, since every findCachedView call reads it.
        this.viewCache = new LinkedHashMap();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        
        StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        statusBarHelper.setTranslucent();
        // The status bar is translucent, so the root layout is padded down by
        // StatusBarHelper.statusBarHeight.
        statusBarHelper.setLightStatusBar();
        
        ((LinearLayout) findCachedView(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        
        setSupportActionBar(((Toolbar) findCachedView(R.id.toolbar)));
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        ((TextView) findCachedView(R.id.resetPasswordView)).setOnClickListener(v -> {
            // Each tap starts a fresh PasswordSetActivity with no intent flags.
            startActivity(new Intent(this, (PasswordSetActivity.class)));
        });
        ((TextView) findCachedView(R.id.resetSecurityQuestionView)).setOnClickListener(v -> {
            // Opens the same question-setup screen used for first-time setup.
            startActivity(new Intent(this, (SecurityQuestionSetActivity.class)));
        });
        
        ((SwitchCompat) findCachedView(R.id.unlockLineVisibleSwitch)).setChecked(!WifiSecurityPrefs.isNotifyEnabled());
        ((RelativeLayout) findCachedView(R.id.unlockLineVisibleGroup)).setOnClickListener(v -> {
            // Reads isNotifyEnabled anew on each tap instead of the switch's own state. True
            // checks the switch and calls setAutoScanEnabled(false); false unchecks it and calls
            // setAutoScanEnabled(true). The switch always shows the negation of isNotifyEnabled,
            // matching its initial state.
            if (WifiSecurityPrefs.isNotifyEnabled()) {
                
                ((SwitchCompat) findCachedView(R.id.unlockLineVisibleSwitch)).setChecked(true);
                WifiSecurityPrefs.setAutoScanEnabled(false);
            } else {
                ((SwitchCompat) findCachedView(R.id.unlockLineVisibleSwitch)).setChecked(false);
                WifiSecurityPrefs.setAutoScanEnabled(true);
            }
        });
        
        // Level 2 checks the app-close radio and 1 the screen-off radio; any other value leaves
        // both radios as the layout defines them.
        switch (WifiSecurityPrefs.getPreferredLevel()) {
            case 2:
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterAppCloseRadio)).setChecked(true);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterScreenOffRadio)).setChecked(false);
                break;
            
            case 1:
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterScreenOffRadio)).setChecked(true);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterAppCloseRadio)).setChecked(false);
                break;
        }
        ((LinearLayout) findCachedView(R.id.reLockAfterScreenOffGroup)).setOnClickListener(v -> {
            // Acts only when the stored level is 2. Tapping the already selected option, or any
            // tap while the level is neither 1 nor 2, does nothing. sendLevel is called before
            // setLastStatus, and the radios are then updated directly.
            if (WifiSecurityPrefs.getPreferredLevel() == 2) {
                WifiSecurityRemoteCalls.sendLevel(1);
                WifiSecurityPrefs.setLastStatus(1);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterScreenOffRadio)).setChecked(true);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterAppCloseRadio)).setChecked(false);
            }
        });
        
        ((LinearLayout) findCachedView(R.id.reLockAfterAppCloseGroup)).setOnClickListener(v -> {
            // Mirror of the handler above: switches from level 1 to 2 and ignores every other
            // stored level.
            if (WifiSecurityPrefs.getPreferredLevel() == 1) {
                WifiSecurityRemoteCalls.sendLevel(2);
                WifiSecurityPrefs.setLastStatus(2);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterAppCloseRadio)).setChecked(true);
                ((AppCompatRadioButton) findCachedView(R.id.reLockAfterScreenOffRadio)).setChecked(false);
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow, then lets the superclass handle the item and supply the return
        // value.
        if (MenuHelper.getItemId("", item) == android.R.id.home) {
            finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    public Map<Integer, View> viewCache;
    
    /**
     * Finds view by ID and caches result.
     */
    public View findCachedView(int resId) {
        Map<Integer, View> cache = viewCache;
        // A hit returns the stored view without searching. Only non-null lookups are cached, so an
        // absent ID is searched on every call and returns null.
        View view = cache.get(resId);
        
        if (view == null) {
            View view2 = findViewById(resId);
            
            if (view2 != null) {
                view = view2;
                cache.put(resId, view);
            } else {
                view = null;
            }
        }
        
        return view;
    }
}
