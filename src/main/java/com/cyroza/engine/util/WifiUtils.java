/*
 * Looks up the BSSID of the access point the device is connected to. It goes from the given
 * context to its application context, then to a system service cast to WifiManager, then to the
 * connection info, and reports each missing step, disabled Wi-Fi or missing permission as an empty
 * string rather than throwing.
 */
package com.cyroza.engine.util;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import lib.text.codec.Strings;

public final class WifiUtils {
    public WifiUtils() {
    }

    public static String getConnectedBssid(Context context) {
        if (context == null) {
            return "";
        } else {
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                return "";
            } else {
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Strings.text(""));
                if (wifiManager == null) {
                    return "";
                } else {
                    WifiInfo info = null;

                    try {
                        if (!wifiManager.isWifiEnabled()) {
                            return "";
                        }
                        info = wifiManager.getConnectionInfo();
                    } catch (SecurityException ignored) {
                        // Without permission the connection is treated as unknown.
                    }

                    // Only a completed supplicant handshake counts as connected, so an association
                    // still in progress returns empty even if a BSSID is already set.
                    if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                        String bssid = info.getBSSID();
                        // A BSSID equal, ignoring case, to the Strings.text value is reported as
                        // empty; any other value is returned unchanged.
                        return Strings.text("").equalsIgnoreCase(bssid) ? "" : bssid;
                    } else {
                        return "";
                    }
                }
            }
        }
    }
}
