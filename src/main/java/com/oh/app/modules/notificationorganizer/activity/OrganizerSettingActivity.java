package com.oh.app.modules.notificationorganizer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import app.core.common.ThreadPool;
import app.core.ui.AppInfoCache;
import app.notification.organizer.BlockedNotificationBar;
import app.notification.organizer.data.NotificationAccess;
import f.n.h.b.a.BaseActivity;
import lib.common.ui.statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The organizer's switches and the apps whose notifications it blocks. */
public final class OrganizerSettingActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AppAdapter appAdapter = new AppAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizer_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StatusBarHelper statusBarHelper = StatusBarHelper.with(this);
        statusBarHelper.setup();
        statusBarHelper.apply();
        findViewById(R.id.rootView).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);

        Switch enableSwitch = findViewById(R.id.organizer_enable_switch);
        enableSwitch.setChecked(NotificationAccess.isEnabled());
        enableSwitch.setOnCheckedChangeListener((button, isChecked) -> NotificationAccess.setEnabled(isChecked));
        Switch barSwitch = findViewById(R.id.organizer_bar_switch);
        barSwitch.setChecked(NotificationAccess.isBarEnabled());
        barSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            NotificationAccess.setBarEnabled(isChecked);
            BlockedNotificationBar.updateNotificationNow();
        });
        Switch pushSwitch = findViewById(R.id.organizer_push_switch);
        pushSwitch.setChecked(NotificationAccess.preferences.getBoolean(NotificationAccess.KEY_BLOCKED_PUSH, true));
        pushSwitch.setOnCheckedChangeListener((button, isChecked) ->
                NotificationAccess.preferences.putBoolean(NotificationAccess.KEY_BLOCKED_PUSH, isChecked));

        RecyclerView appList = findViewById(R.id.organizer_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(appAdapter);
        ThreadPool.executor.execute(this::loadApps);
    }

    // The launchable apps but this one, by label.
    private void loadApps() {
        ArrayList<String> packages = AppInfoCache.INSTANCE.getLaunchablePackageNames();
        packages.remove(getPackageName());
        Map<String, String> labels = new HashMap<>();
        for (String packageName : packages) {
            String label = AppInfoCache.INSTANCE.getAppLabelByPackage(packageName);
            labels.put(packageName, label != null ? label : packageName);
        }
        Collections.sort(packages, (first, second) -> labels.get(first).compareToIgnoreCase(labels.get(second)));
        handler.post(() -> {
            if (!isFinishing()) {
                appAdapter.setApps(packages, labels);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static final class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private final List<String> packages = new ArrayList<>();
        private final Map<String, String> labels = new HashMap<>();

        void setApps(List<String> packageNames, Map<String, String> appLabels) {
            packages.clear();
            packages.addAll(packageNames);
            labels.clear();
            labels.putAll(appLabels);
            notifyDataSetChanged();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organizer_setting_app_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            String packageName = packages.get(position);
            holder.icon.setImageDrawable(AppInfoCache.INSTANCE.getAppIcon(packageName));
            holder.label.setText(labels.get(packageName));
            holder.blockedSwitch.setOnCheckedChangeListener(null);
            holder.blockedSwitch.setChecked(NotificationAccess.isBlockedPackage(packageName));
            holder.blockedSwitch.setOnCheckedChangeListener((button, isChecked) ->
                    NotificationAccess.setPackageBlocked(packageName, isChecked));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }

    static final class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final Switch blockedSwitch;

        AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_image_view);
            label = view.findViewById(R.id.title_text_view);
            blockedSwitch = view.findViewById(R.id.organizer_app_switch);
        }
    }
}
