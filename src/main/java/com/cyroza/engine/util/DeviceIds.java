/*
 * Reads device identifiers (serial number, per-slot phone identifiers and a Wi-Fi MAC address) and
 * lowercases each one. A value that is missing, not permitted or fails to load becomes "" or an
 * empty list. getWifiMac asks WifiManager first and falls back to getMacByInterface, which reads
 * the address straight from a named network interface.
 */
package com.cyroza.engine.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import lib.text.codec.Strings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeviceIds {
    public static String getSerialNumber() {
        String serial = "";
        // From API 26 the serial comes from Build.getSerial(), which can throw when a permission
        // is missing; the exception is swallowed and the result stays "".
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                serial = StringUtils.toLowerOrEmpty(Build.getSerial());
            } catch (Exception ignored) {
            }
        } else {
            serial = StringUtils.toLowerOrEmpty(Build.SERIAL);
        }
        return serial;
    }

    public static String getMacByInterface(String iface) {
        if (TextUtils.isEmpty(iface)) {
            return "";
        }
        try {
            NetworkInterface nif = NetworkInterface.getByName(iface);
            if (nif == null) {
                return "";
            }
            byte[] addr = nif.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Each byte is formatted with the same pattern. The last character of the joined text
            // is then removed, so the result never ends with the pattern's final character.
            for (byte b : addr) {
                sb.append(String.format(Strings.decode(""), b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return StringUtils.toLowerOrEmpty(sb.toString());
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static List getPhoneIds(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Strings.decode(""));
            if (manager == null) {
                return Collections.emptyList();
            }
            List ids;
            String id;
            // From API 26 the list holds one IMEI per slot followed by the MEID, so two slots give
            // three entries; older releases give one device ID. Null values become "", and any
            // exception yields an empty list.
            if (Build.VERSION.SDK_INT >= 26) {
                int count = manager.getPhoneCount();
                ids = new ArrayList(count + 1);
                for (int i = 0; i < count; i++) {
                    id = manager.getImei(i);
                    ids.add(StringUtils.toLowerOrEmpty(id));
                }
                id = manager.getMeid();
            } else {
                ids = new ArrayList(1);
                id = manager.getDeviceId();
            }
            ids.add(StringUtils.toLowerOrEmpty(id));
            return ids;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static String getWifiMac(Context context) {
        if (context != null) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Strings.decode(""));
            if (manager != null) {
                WifiInfo info;
                // If getConnectionInfo throws, the interface lookup is used instead; a null info
                // returns "" without that fallback.
                try {
                    info = manager.getConnectionInfo();
                    if (info == null) {
                        return "";
                    }
                } catch (Exception e) {
                    return getMacByInterface(Strings.decode(""));
                }
                String mac = info.getMacAddress();
                // A MAC equal to the decoded constant is not returned. Control falls through to
                // the interface lookup, as it does when context or manager is null.
                if (!Strings.decode("").equals(mac)) {
                    return StringUtils.toLowerOrEmpty(mac);
                }
            }
        }
        return getMacByInterface(Strings.decode(""));
    }
}
