/*
 * Builds the home screen's top grid of feature tiles and keeps their badges current.
 * bindViewHolder runs on every bind and reads status from singletons such as RecentCheckGuard,
 * ScanResultCache, BatterySaverCooldown, ScanPrefs and MonitorClient to show or hide each badge.
 * It also picks what the fifth tile shows and opens, based on whether one package is installed.
 * TopViewHolder is an inner class, so it captures the owning item and wires the fixed tiles to
 * static launcher methods that start screens from the item's activity; openBraviRo and
 * openBatterySaver test the same guards their badges use.
 */
package app.home.hottool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;
import com.oh.app.modules.appmanager.AppManagerActivity;
import com.oh.app.modules.batterysaver.BatterySaverScanActivity;
import com.oh.app.modules.donepage.DonePageUtils;
import com.oh.app.modules.braviro.BraviRoEmitActivity;
import com.oh.app.modules.spaceclean.SpaceCleanActivity;

import lib.text.codec.Strings;
import app.antivirus.scan.ScanPrefs;
import app.batterysaver.BatterySaverCooldown;
import app.boost.check.RecentCheckGuard;
import app.core.ui.AppInfoCache;
import app.tallarix.scan.ScanResultCache;
import app.donepage.boost.DonePageLauncher;
import app.donepage.boost.BraviRoResultPage;
import app.donepage.boost.ResultPage;
import tallarix.TallaRixNavigator;
import app.security.SecurityStatus;
import app.drarebex.detail.DrareBexLauncher;
import lib.oh.base.common.helper.DataQueryHelper;
import battery.monitor.MonitorClient;
import common.build.generated.outline.MenuHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kotlin.random.Random;

/**
 * 首页用到的tab模块
 */
public final class MainTopItem extends AbstractFlexibleItem {
    /**
     * Every launcher starts its screen from this activity, and bindViewHolder reads its badge and
     * tile strings from it.
     */
    public final Activity activity;

    public MainTopItem(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_main_top;
    }

    /**
     * The static helpers take the item explicitly so lambdas can pass the item they captured; the
     * clicked view is ignored.
     */
    public static final void openWechatClean(MainTopItem item, View view) {
        Activity activity = item.activity;
        DrareBexLauncher.INSTANCE.startDrareBex(activity);
    }

    public static final void openAppManager(MainTopItem item, View view) {
        Activity activity = item.activity;
        // CLEAR_TOP | SINGLE_TOP
        Intent intent = new Intent(activity, AppManagerActivity.class).addFlags(603979776);
        activity.startActivity(intent);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        TopViewHolder viewHolder = (TopViewHolder) holder;
        // setVisibility(0) is VISIBLE and 8 is GONE, so a hidden badge takes up no layout space;
        // this badge shows only while no recent check is recorded, the same case in which
        // openBraviRo starts a fresh run.
        if (!RecentCheckGuard.INSTANCE.isRecentlyChecked()) {
            viewHolder.braviRoBadge.setVisibility(0);
        } else {
            viewHolder.braviRoBadge.setVisibility(8);
        }
        // Kotlin's nextInt(50, 70) excludes the upper bound, so the badge text gets a value from
        // 50 to 69, drawn anew on every bind.
        if (ScanResultCache.isNotifyDisabled()) {
            TextView tallaRixBadge = viewHolder.tallaRixBadge;
            String string2 = this.activity.getString(R.string.main_module_cpu_cooler_badge_text);
            String format = String.format(string2, Arrays.copyOf(new Object[]{Integer.valueOf(Random.Default.nextInt(50, 70))}, 1));
            tallaRixBadge.setText(format);
            viewHolder.tallaRixBadge.setVisibility(0);
        } else {
            viewHolder.tallaRixBadge.setVisibility(8);
        }
        // The threshold comes from DataQueryHelper.queryInt and is fetched on every bind, even
        // when the cooldown check would hide the badge anyway; the badge needs both an expired
        // cooldown and a battery level under that threshold.
        boolean lowBattery = MonitorClient.INSTANCE.getBatteryLevel() < DataQueryHelper.queryInt(0, Strings.decode(""), Strings.decode(""),
                Strings.decode(""), Strings.decode(""));
        if (BatterySaverCooldown.isCooldownExpired() && lowBattery) {
            viewHolder.batterySaverBadge.setVisibility(0);
        } else {
            viewHolder.batterySaverBadge.setVisibility(8);
        }
        // i2 is a 0/1 flag that is 1 only when a scan is due and at least one of the four
        // protection checks is off.
        int i2;
        if (ScanPrefs.isScanDue()) {
            // 统计未开启的防护项
            int issueCount = !ScanPrefs.isRealTimeProtectionOn() ? 1 : 0;
            if (!ScanPrefs.isSafeBrowsingOn()) {
                issueCount++;
            }
            if (!ScanPrefs.isInstallScanOn()) {
                issueCount++;
            }
            if (!SecurityStatus.isProtected()) {
                issueCount++;
            }
            if (issueCount != 0) {
                i2 = 1;
            } else {
                i2 = 0;
            }
        } else {
            i2 = 0;
        }
        if (i2 != 0) {
            TextView securityBadge = viewHolder.securityBadge;
            String string3 = this.activity.getString(R.string.main_module_security_badge_text);
            Object[] objArr = new Object[1];
            // The count is rebuilt from the same four getters for the badge text; for example,
            // real-time protection and install scan both off gives 2.
            int issueCount = !ScanPrefs.isRealTimeProtectionOn() ? 1 : 0;
            if (!ScanPrefs.isSafeBrowsingOn()) {
                issueCount++;
            }
            if (!ScanPrefs.isInstallScanOn()) {
                issueCount++;
            }
            if (!SecurityStatus.isProtected()) {
                issueCount++;
            }
            objArr[0] = issueCount;
            String format2 = String.format(string3, Arrays.copyOf(objArr, 1));
            securityBadge.setText(format2);
            viewHolder.securityBadge.setVisibility(0);
        } else {
            viewHolder.securityBadge.setVisibility(8);
        }
        AppInfoCache appInfoCache = AppInfoCache.INSTANCE;
        HashSet<String> set = new HashSet<>();
        // A latch count of zero means AppInfoCache has finished loading, so its map keys already
        // hold the installed package names; otherwise the names come from a direct
        // getInstalledApplications call.
        if (AppInfoCache.loadLatch.getCount() == 0L) {
            set.addAll(((AbstractMap) AppInfoCache.installedApps).keySet());
        } else {
            for (ApplicationInfo info : appInfoCache.getInstalledApplications()) {
                set.add(info.packageName);
            }
        }
        ViewGroup moduleLayout;
        View.OnClickListener listener;
        // The fifth tile's text, icon and target are chosen on every bind, and setOnClickListener
        // replaces the previous listener, so the tile follows the current install state whenever
        // the row is rebound.
        if (set.contains(Strings.decode(""))) {
            viewHolder.moduleText.setText(this.activity.getString(R.string.main_header_module_wx_clean));
            viewHolder.moduleImage.setImageResource(R.drawable.svg_module_wechat_clean);
            moduleLayout = viewHolder.moduleLayout;
            listener = view -> openWechatClean(this, view);
        } else {
            viewHolder.moduleText.setText(this.activity.getString(R.string.main_header_module_app_manager));
            viewHolder.moduleImage.setImageResource(R.drawable.svg_module_app_manager);
            moduleLayout = viewHolder.moduleLayout;
            listener = view -> openAppManager(this, view);
        }
        moduleLayout.setOnClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Because TopViewHolder is an inner class it is created on this item, and its click
        // lambdas keep this item and its activity.
        return new TopViewHolder(view, adapter);
    }

    public final class TopViewHolder extends FlexibleViewHolder {
        public final TextView braviRoBadge;
        public final TextView tallaRixBadge;
        public final TextView batterySaverBadge;
        public final TextView wifiSecurityBadge;
        public final TextView securityBadge;
        public final ConstraintLayout moduleLayout;
        public final AppCompatImageView moduleImage;
        public final TextView moduleText;

        public static final void openAntiVirus(MainTopItem item, View view) {
            Activity activity = item.activity;
            // Uses the same CLEAR_TOP | SINGLE_TOP flags as openAppManager, as do openSpaceClean
            // and the direct launches in openBraviRo and openBatterySaver.
            activity.startActivity(new Intent(activity, AntiVirusScanActivity.class).addFlags(603979776));
        }

        public static final void openSpaceClean(MainTopItem item, View view) {
            Activity activity = item.activity;
            Intent intent = new Intent(activity, SpaceCleanActivity.class).addFlags(603979776);
            activity.startActivity(intent);
        }

        public static final void openBraviRo(MainTopItem item, View view) {
            Activity activity = item.activity;
            // With no recent check recorded, this starts BraviRoEmitActivity, and
            // overridePendingTransition(0, 0) turns off the transition animation for that launch.
            if (RecentCheckGuard.INSTANCE.isRecentlyChecked()) {
                // 刚加速过，直接展示结果页
                ResultPage resultPage = new BraviRoResultPage(0L);
                resultPage.checked = true;
                DonePageLauncher.launch(activity, resultPage);
            } else {
                Intent intent = new Intent(activity, BraviRoEmitActivity.class).addFlags(603979776);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        }

        public static final void openTallaRix(MainTopItem item, View view) {
            TallaRixNavigator.INSTANCE.navigate(item.activity);
        }

        public static final void openBatterySaver(MainTopItem item, View view) {
            Activity activity = item.activity;
            // Only an expired cooldown opens a new scan; during the cooldown the user gets a done
            // page built from the battery saver title and description strings instead.
            if (BatterySaverCooldown.isCooldownExpired()) {
                activity.startActivity(new Intent(activity, BatterySaverScanActivity.class).addFlags(603979776));
            } else {
                DonePageUtils.DoneParam param = new DonePageUtils.DoneParam();
                String title = activity.getString(R.string.battery_saver_title);
                param.setTitle(title);
                String description = activity.getString(R.string.battery_saver_done_desc_title);
                MenuHelper.applyContent("", description,
                        param, description);
                DonePageUtils.INSTANCE.openDonePagePreActivity(activity, param, Strings.decode(""));
            }
        }

        public TopViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter, true);
            // Each lookup is cast to the view type the layout is expected to use; a mismatched
            // type throws ClassCastException when the holder is built.
            braviRoBadge = (TextView) view.findViewById(R.id.braviRoRedBadge);
            tallaRixBadge = (TextView) view.findViewById(R.id.tallaRixRedBadge);
            batterySaverBadge = (TextView) view.findViewById(R.id.batterySaverRedBadge);
            wifiSecurityBadge = (TextView) view.findViewById(R.id.wifiSecurityRedBadge);
            securityBadge = (TextView) view.findViewById(R.id.securityRedBadge);
            moduleLayout = (ConstraintLayout) view.findViewById(R.id.module5Layout);
            moduleImage = (AppCompatImageView) view.findViewById(R.id.module5Image);
            moduleText = (TextView) view.findViewById(R.id.module5Text);
            // Each fixed tile gets its click listener once here, while the fifth tile's listener
            // is set in bindViewHolder; the wifiSecurityLayout tile opens openSpaceClean and the
            // securityLayout tile opens openAntiVirus.
            ViewGroup braviRoLayout = (ConstraintLayout) view.findViewById(R.id.braviRoLayout);
            // item1 to item5 all hold MainTopItem.this, the item this holder was created on.
            MainTopItem item1 = MainTopItem.this;
            braviRoLayout.setOnClickListener(v -> openBraviRo(item1, v));
            ViewGroup tallaRixLayout = (ConstraintLayout) view.findViewById(R.id.tallaRixLayout);
            MainTopItem item2 = MainTopItem.this;
            tallaRixLayout.setOnClickListener(v -> openTallaRix(item2, v));
            ViewGroup batterySaverLayout = (ConstraintLayout) view.findViewById(R.id.batterySaverLayout);
            MainTopItem item3 = MainTopItem.this;
            batterySaverLayout.setOnClickListener(v -> openBatterySaver(item3, v));
            ViewGroup wifiSecurityLayout = (ConstraintLayout) view.findViewById(R.id.wifiSecurityLayout);
            MainTopItem item4 = MainTopItem.this;
            wifiSecurityLayout.setOnClickListener(v -> openSpaceClean(item4, v));
            ViewGroup securityLayout = (ConstraintLayout) view.findViewById(R.id.securityLayout);
            MainTopItem item5 = MainTopItem.this;
            securityLayout.setOnClickListener(v -> openAntiVirus(item5, v));
        }
    }
}
