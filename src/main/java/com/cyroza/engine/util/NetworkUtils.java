/*
 * Reports whether the device has an active network, whether it runs over a given transport, and
 * which class of cellular network it uses, all through ConnectivityManager. On API 23 and later
 * the checks use the active Network and its NetworkCapabilities. Older releases use NetworkInfo
 * with its connected and available flags. A query that throws is printed and treated as no
 * network.
 */
package com.cyroza.engine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import lib.text.codec.Strings;

public final class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Strings.decode(""));
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = null;
            try {
                activeNetwork = manager.getActiveNetwork();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-null active network is enough here; unlike the older branch, no connected or
            // available flag is checked.
            return activeNetwork != null;
        } else {
            NetworkInfo info = null;
            try {
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null || !info.isConnected() || !info.isAvailable()) {
                return false;
            }
            return true;
        }
    }

    /**
     * transport is a NetworkCapabilities transport on API 23 and later, but before that it is
     * compared with NetworkInfo.getType(). The callers below rely on Wi-Fi being 1 and cellular
     * being 0 in both constant sets.
     */
    public static boolean hasTransport(Context context, int transport) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Strings.decode(""));
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities capabilities = null;
            Network activeNetwork = null;
            try {
                activeNetwork = manager.getActiveNetwork();
                // An exception from either call leaves capabilities null, so the result is false.
                capabilities = manager.getNetworkCapabilities(activeNetwork);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return activeNetwork != null && capabilities != null && capabilities.hasTransport(transport);
        } else {
            NetworkInfo info = null;
            try {
                info = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null || info.getType() != transport || !info.isConnected() || !info.isAvailable()) {
                return false;
            }
            return true;
        }
    }

    public static boolean isWifiConnected(Context context) {
        return hasTransport(context, 1);
    }

    public static boolean isMobileConnected(Context context) {
        return hasTransport(context, 0);
    }

    // -1 when offline, 1 for a non-cellular network, 2/3/4 for 2G/3G/4G-class
    // cellular networks and 0 for an unrecognized cellular type.
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Strings.decode(""));
        TelephonyManager tm;
        if (manager == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Network network;
            NetworkCapabilities capabilities;
            try {
                network = manager.getActiveNetwork();
                capabilities = manager.getNetworkCapabilities(network);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            if (network == null || capabilities == null) {
                return -1;
            }
            // Transport 0 is cellular; any other active transport, such as Wi-Fi or Ethernet,
            // returns 1.
            if (capabilities.hasTransport(0)) {
                tm = (TelephonyManager) context.getSystemService(Strings.decode(""));
                if (tm == null) {
                    return -1;
                }
                // Network type codes are grouped by class: type 13 returns 4, type 8 returns 3,
                // type 1 returns 2, and an unlisted code such as 0 returns 0.
                switch (tm.getNetworkType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return 2;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return 3;
                    case 13:
                        return 4;
                    default:
                        return 0;
                }
            } else {
                return 1;
            }
        } else {
            NetworkInfo info;
            try {
                info = manager.getActiveNetworkInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            }
            if (info == null || !info.isConnected()) {
                return -1;
            }
            if (info.getType() != 0) {
                return 1;
            }
            // The older branch lists the same codes except 16 and 17, so those two fall through to
            // the default case.
            switch (info.getSubtype()) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return 3;
                case 13:
                    return 4;
                default:
                    String subtypeName = info.getSubtypeName();
                    // An unlisted subtype still counts as 3 when its name matches, ignoring case,
                    // one of three decoded constants; otherwise the result is 0.
                    if (Strings.decode("").equalsIgnoreCase(subtypeName) || Strings.decode("").equalsIgnoreCase(subtypeName) || Strings.decode("").equalsIgnoreCase(subtypeName)) {
                        return 3;
                    }
                    return 0;
            }
        }
    }
}
