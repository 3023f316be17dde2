/*
 * Checks that NetworkUtils tells a Wi-Fi connection from a cellular one by the transport type in
 * the active network's capabilities. A ContextWrapper returns the Robolectric connectivity manager
 * for any system-service name. The shadow manager is then given, in turn, capabilities with only
 * TRANSPORT_WIFI and with only TRANSPORT_CELLULAR for the active network. Each time, exactly one
 * of isWifiConnected and isMobileConnected must answer true.
 */
package com.cyroza.engine.util;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    @Test
    public void wifiAndCellularAreToldApart() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // the service name the code asks for is hidden: this context answers it with the connectivity manager
        Context context = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                // Every name gets the same manager, so the lookup succeeds whatever string the
                // code passes.
                return manager;
            }
        };
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        assertTrue(NetworkUtils.isWifiConnected(context));
        assertFalse(NetworkUtils.isMobileConnected(context));

        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Setting capabilities again for the same active network replaces the Wi-Fi ones, so the
        // second pair of checks sees cellular only.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), cellular);
        assertTrue(NetworkUtils.isMobileConnected(context));
        assertFalse(NetworkUtils.isWifiConnected(context));
    }
}
