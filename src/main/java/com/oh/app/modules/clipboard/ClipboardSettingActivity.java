/*
 * Shows one switch that turns the clipboard feature on or off. The switch starts from
 * ClipboardHelper.isEnabled(), and each toggle writes the new state straight to the helper's prefs
 * under KEY_ENABLED. Views are found once and then reused from a per-activity cache.
 */
package com.oh.app.modules.clipboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import app.clipboard.helper.ClipboardHelper;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ClipboardSettingActivity extends BaseActivity {

    /**
     * Holds only views that were found, keyed by id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clipboard_setting);
        setSupportActionBar((Toolbar) getCachedView(R.id.toolbar));

        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        ConstraintLayout rootView = (ConstraintLayout) getCachedView(R.id.rootView);
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        Switch clipboardSwitch = (Switch) getCachedView(R.id.clipboardSwitch);
        // The state is set before the listener is attached, so loading the current value does not
        // trigger a prefs write.
        clipboardSwitch.setChecked(ClipboardHelper.INSTANCE.isEnabled());
        clipboardSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every toggle is written immediately; nothing is saved when the screen closes.
            ClipboardHelper.prefs.putBoolean(ClipboardHelper.KEY_ENABLED, isChecked);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes the screen, and super still receives the item.
        if (MenuHelper.itemIdOf("ARsTDA==", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks each id up once and caches it; a missing view returns null without being cached.
     */
    public View getCachedView(int id) {
        View result = viewCache.get(id);
        if (result == null) {
            View r = findViewById(id);
            if (r == null) {
                return null;
            }
            result = r;
            viewCache.put(id, result);
        }
        return result;
    }
}
