/*
 * Builds and shows a Wi-Fi security detail screen. onCreate checks whether the active network is
 * Wi-Fi and fills a list of header and child rows from the static data in DeviceInfo. It binds
 * that list to a RecyclerView through a FlexibleAdapter, then saves the current time to
 * preferences and logs an analytics event with bucketed device-count and data-size texts. Every
 * method looks views up through findCachedViewById, which fills the shared viewCache map. Back
 * navigation first clears any views in the ad container and finishes the activity only once that
 * container is empty.
 */
package com.oh.app.modules.wifisecurity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import lib.text.codec.Strings;
import app.net.intercept.Defaults;
import app.net.intercept.DeviceInfo;
import app.wifi.security.ui.DeviceDetailItem;
import app.wifi.security.ui.DeviceNumHeaderItem;
import app.wifi.security.ui.NetworkDetailItem;
import app.wifi.security.ui.NetworkHeaderItem;
import app.wifi.security.ui.NetworkSecurityItem;
import app.wifi.security.ui.SecurityHeaderItem;
import app.wifi.security.ui.WifiSpeedTestItem;
import app.wifi.model.NetworkIdentity;
import app.core.framework.analytics.Analytics;
import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import app.core.storage.prefs.PrefsStore;
import lib.common.ui.statusbar.StatusBarHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WifiSecurityDetailActivity extends BaseActivity {
    /**
     * Views stored by resource id, filled lazily by findCachedViewById; only lookups that found a
     * view are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Runs as the end action of the fade in onBackPressed: it removes the ad views, then slides
     * the main content back to translationY 0 over 160 ms.
     */
    public static final void resetAdContainer(WifiSecurityDetailActivity wifiSecurityDetailActivity) {
        ((FrameLayout) wifiSecurityDetailActivity.findCachedViewById(R.id.adContainerLayout)).removeAllViews();
        ViewCompat.animate((CoordinatorLayout) wifiSecurityDetailActivity.findCachedViewById(R.id.mainContentView)).translationY(0.0F).setDuration(160).start();
    }

    @Override
    public void onBackPressed() {
        // With ad views present, back is consumed to fade the container out over 300 ms, so a
        // later press on the emptied container reaches super and closes the screen.
        if (((FrameLayout) findCachedViewById(R.id.adContainerLayout)).getChildCount() > 0) {
            ViewCompat.animate((FrameLayout) findCachedViewById(R.id.adContainerLayout)).alpha(0.0F).setDuration(300).withEndAction(new Runnable() {
                public final void run() {
                    WifiSecurityDetailActivity.resetAdContainer(WifiSecurityDetailActivity.this);
                }
            }).start();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wifi_security_detail);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        StatusBarHelper instance = StatusBarHelper.getInstance(this);
        instance.setup();
        instance.applyStyle();
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findCachedViewById(R.id.mainContentView);
        // Both the main content and the toolbar container are pushed down by the status bar height
        // so nothing is drawn under it.
        coordinatorLayout.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        FrameLayout frameLayout = (FrameLayout) findCachedViewById(R.id.toolbarContainer);
        frameLayout.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Strings.decode(""));
        // hasTransport ends true only when there is an active connection and it is Wi-Fi; every
        // other branch, including a null manager, leaves it false.
        boolean hasTransport;
        if (connectivityManager != null) {
            // API 23 and later use Network and NetworkCapabilities; older releases fall back to
            // NetworkInfo.
            if (Build.VERSION.SDK_INT >= 23) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities != null) {
                        // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI.
                        hasTransport = networkCapabilities.hasTransport(1);
                    } else {
                        hasTransport = false;
                    }
                } else {
                    hasTransport = false;
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Type 1 is ConnectivityManager.TYPE_WIFI; a missing or disconnected network
                // counts as not Wi-Fi.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1) {
                    hasTransport = true;
                } else {
                    hasTransport = false;
                }
            }
        } else {
            hasTransport = false;
        }
        if (hasTransport) {
            ((TextView) findCachedViewById(R.id.wifiNameLabel)).setText(getString(R.string.wifi_security_wifi_name, new Object[]{DeviceInfo.INSTANCE.getWifiSsid()}));
        }
        // Rows are added in display order: speed test, devices header, security header, then the
        // network header when location is on.
        ArrayList arrayList = new ArrayList();
        String summary = DeviceInfo.downloadSpeedText;
        arrayList.add(new WifiSpeedTestItem(summary));
        // The count is the scanned devices plus this phone, which is added first with its model
        // name, its own IP and a true flag that every scanned row gets as false.
        DeviceNumHeaderItem deviceNumHeaderItem = new DeviceNumHeaderItem(DeviceInfo.devices.size() + 1);
        String model = Build.MODEL;
        deviceNumHeaderItem.devices.add(new DeviceDetailItem(0, model, DeviceInfo.INSTANCE.getIpAddress(), true));
        Iterator<NetworkIdentity> iterator = DeviceInfo.devices.iterator();
        while (iterator.hasNext()) {
            NetworkIdentity network = iterator.next();
            List<DeviceDetailItem> list = deviceNumHeaderItem.devices;
            // Pick the item type from the device's names and the known name lists
            int deviceType = 2;
            // A case-insensitive match of securityType against two fixed texts, or capabilities
            // found in brandNames, gives 1; otherwise capabilities in modelNames gives 0; anything
            // else keeps 2. A value in both lists therefore gets 1.
            if (StringsKt.equals(network.securityType, Strings.decode(""), true) || StringsKt.equals(network.securityType, Strings.decode(""), true) || DeviceInfo.brandNames.contains(network.capabilities)) {
                deviceType = 1;
            } else if (DeviceInfo.modelNames.contains(network.capabilities)) {
                deviceType = 0;
            }
            // The label falls back from securityType to capabilities to a fixed text when both are
            // empty; the ssid field is passed as the address.
            String displayName = network.securityType.length() > 0 ? network.securityType : network.capabilities.length() > 0 ? network.capabilities : Strings.decode("");
            String address = network.ssid;
            list.add(new DeviceDetailItem(deviceType, displayName, address, false));
        }
        arrayList.add(deviceNumHeaderItem);
        SecurityHeaderItem securityHeaderItem = new SecurityHeaderItem();
        securityHeaderItem.items.add(new NetworkSecurityItem(Strings.decode("")));
        securityHeaderItem.items.add(new NetworkSecurityItem(Strings.decode("")));
        securityHeaderItem.items.add(new NetworkSecurityItem(Strings.decode("")));
        securityHeaderItem.items.add(new NetworkSecurityItem(Strings.decode("")));
        arrayList.add(securityHeaderItem);
        // The network section and the Wi-Fi name label appear only when location is enabled; the
        // label's text was set above only when on Wi-Fi.
        if (DeviceInfo.INSTANCE.isLocationEnabled()) {
            TextView textView = (TextView) findCachedViewById(R.id.wifiNameLabel);
            textView.setVisibility(0);
            NetworkHeaderItem networkHeaderItem = new NetworkHeaderItem();
            networkHeaderItem.items.add(new NetworkDetailItem(Strings.decode(""), DeviceInfo.INSTANCE.getWifiSsid()));
            // calculateSignalLevel with 101 levels maps the RSSI onto 0 to 100, so a level of 73
            // shows as "73%".
            networkHeaderItem.items.add(new NetworkDetailItem(Strings.decode(""), WifiManager.calculateSignalLevel(DeviceInfo.wifiManager.getConnectionInfo().getRssi(), 101) + "%"));
            String securityLabel = Strings.decode("");
            DeviceInfo.wifiManager.getConnectionInfo();
            // Look up the configuration of the connected network to describe its key management
            String securityType = "";
            List<WifiConfiguration> configuredNetworks = DeviceInfo.wifiManager.getConfiguredNetworks();
            // A null list of configured networks is swapped for an empty one, so the loop does
            // nothing and securityType stays empty.
            Iterator<WifiConfiguration> configurations = (configuredNetworks != null ? configuredNetworks : new ArrayList<WifiConfiguration>()).iterator();
            while (configurations.hasNext()) {
                WifiConfiguration configuration = configurations.next();
                if (Intrinsics.areEqual(DeviceInfo.wifiManager.getConnectionInfo().getSSID(), configuration.SSID)) {
                    // Key management bit 1 (WPA_PSK) picks the first text; if neither bit 2
                    // (WPA_EAP) nor bit 3 (IEEE8021X) is set, the choice depends on whether the
                    // first WEP key is present; otherwise the last text is used.
                    securityType = Strings.decode(configuration.allowedKeyManagement.get(1) ? ""
                            : !configuration.allowedKeyManagement.get(2) && !configuration.allowedKeyManagement.get(3)
                            ? configuration.wepKeys[0] != null ? "" : "" : "");
                    // Only the first configuration whose SSID equals the connected one is used.
                    break;
                }
            }
            networkHeaderItem.items.add(new NetworkDetailItem(securityLabel, securityType));
            networkHeaderItem.items.add(new NetworkDetailItem(Strings.decode(""), String.valueOf(DeviceInfo.wifiManager.getConnectionInfo().getLinkSpeed()) + Strings.decode("")));
            networkHeaderItem.items.add(new NetworkDetailItem(Strings.decode(""), DeviceInfo.INSTANCE.getIpAddress()));
            String macLabel = Strings.decode("");
            String macAddress = "";
            if (TextUtils.isEmpty("")) {
                WifiInfo connectionInfo = DeviceInfo.wifiManager.getConnectionInfo();
                macAddress = connectionInfo.getMacAddress();
            }
            networkHeaderItem.items.add(new NetworkDetailItem(macLabel, macAddress));
            arrayList.add(networkHeaderItem);
        }
        // No listener is passed. expandItemsAtStartUp lets the expandable header rows open with
        // their child rows when the list first shows.
        eu.davidea.flexibleadapter.FlexibleAdapter adapter = new eu.davidea.flexibleadapter.FlexibleAdapter<>(arrayList, null);
        adapter.expandItemsAtStartUp();
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        ((RecyclerView) findCachedViewById(R.id.recyclerView)).setAdapter(adapter);
        long currentTimeMillis = System.currentTimeMillis();
        // Records when this screen was built, under Defaults.prefKey in the store named
        // Defaults.prefName.
        PrefsStore.Companion.get(Defaults.prefName).putLong(Defaults.prefKey, currentTimeMillis);
        int size = DeviceInfo.devices.size() + 1;
        // The count includes this phone, so it is never below 1. For example, 7 scanned devices
        // give 8, which falls in 6 to 10. Ranges end at 5, 10, 50 and 100, and anything above 100
        // takes the last text.
        String deviceCountBucket = Strings.decode(size >= 0 && size < 6 ? "" : 6 <= size && size < 11 ? "" : 11 <= size && size < 51 ? "" : 51 <= size && size < 101 ? "" : "");
        // The bounds treat downloadSpeed as bytes, so 3000000 lands in the range above 2 and up to
        // 5 MiB. A negative value matches no range and takes the last text.
        long dataSize = DeviceInfo.downloadSpeed;
        // Bucket the data size: up to 1, 2, 5 and 50 MiB, or more
        String dataSizeBucket = Strings.decode(0L <= dataSize && dataSize <= 1048576L ? ""
                : 1048577L <= dataSize && dataSize <= 2 * 1048576L ? ""
                : 2 * 1048576L + 1L <= dataSize && dataSize <= 5 * 1048576L ? ""
                : 5 * 1048576L + 1L <= dataSize && dataSize <= 50 * 1048576L ? "" : "");
        // Both bucket texts are sent in one event, each placed after its own decoded string.
        Analytics.logEvent(Strings.decode(""), Strings.decode(""), deviceCountBucket, Strings.decode(""), dataSizeBucket);
    }

    /**
     * Returns the stored view when present; otherwise it calls findViewById and stores the result
     * if one was found.
     */
    public View findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View foundView = findViewById(i);
            if (foundView == null) {
                // A missing view is not stored, so the next call searches again. Callers here cast
                // and use the result without a null check.
                return null;
            }
            map.put(Integer.valueOf(i), foundView);
            return foundView;
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity only when the ad container is empty. super is called either
        // way, so base handling still runs and its result is returned.
        if (menuItem.getItemId() == android.R.id.home && ((FrameLayout) findCachedViewById(R.id.adContainerLayout)).getChildCount() == 0) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
