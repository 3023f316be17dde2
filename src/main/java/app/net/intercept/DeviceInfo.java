/*
 * Collects facts about the device and its network: whether a location provider other than the
 * passive one is on, the device's IPv4 address, the current Wi‑Fi SSID, and a manufacturer name
 * found from the first three octets of a hardware address. The static block runs first and must
 * succeed, because it fetches the WifiManager that getWifiSsid reads and loads the table that
 * lookupManufacturer searches. Shared state lives in static fields, and the instance methods are
 * reached through INSTANCE. Two helpers run an OkHttp call to the end, draining and closing the
 * response and swallowing every error.
 */
package app.net.intercept;

import android.content.res.Resources;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.wifi.model.NetworkIdentity;

import f.j.b.j.a.DimensionUtils;
import f.n.h.b.a.AppContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DeviceInfo {
    public static final String logTag = Strings.decode("");
    public static final DeviceInfo INSTANCE;
    /**
     * Assigned once in the static block; getWifiSsid reads it on every call.
     */
    public static final WifiManager wifiManager;
    public static final CopyOnWriteArrayList<NetworkIdentity> devices
            = new CopyOnWriteArrayList<>();
    public static long downloadSpeed;
    public static String downloadSpeedText = "";
    public static CopyOnWriteArrayList<Long> timestamps;
    /**
     * Fixed sets built once from decoded strings when the class loads.
     */
    public static final Set<String> brandNames = DimensionUtils.setOf(new String[]{Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode("")});
    public static final Set<String> modelNames = DimensionUtils.setOf(new String[]{Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""),
            Strings.decode("")});
    public static final Set<String> manufacturerNames = DimensionUtils.setOf(new String[]{Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode(""),
            Strings.decode("")});
    /**
     * Searched by lookupManufacturer with an upper-cased six-character prefix; filled in the
     * static block and left with whatever loaded if reading the resource fails.
     */
    public static Properties manufactureProperties = new Properties();

    /**
     * Reads the enabled providers from the system service and reports true if any remain once the
     * passive one is removed; any error along the way yields false.
     */
    public static boolean isLocationEnabled() {
        try {
            String sys_ctx = Strings.decode("");
            Object context = AppContext.app.getApplicationContext().getSystemService(sys_ctx);
            // A missing service throws here and is caught below, so the caller gets false instead
            // of an exception.
            if (context == null) {
                throw new NullPointerException(Strings.decode(""));
            } else {
                LocationManager locationManager = (LocationManager) context;
                List providers = locationManager.getProviders(true);
                // The passive provider only receives fixes that other providers produce, so it
                // alone does not count as location being on.
                providers.remove(LocationManager.PASSIVE_PROVIDER);
                boolean enabled = !providers.isEmpty();
                return enabled;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Runs the call synchronously on the calling thread, reads a successful body to the end and
     * discards the text; failed calls and unsuccessful statuses produce neither a result nor an
     * exception.
     */
    public static final void executeAndClose(
            Call call
    ) {
        String tail = Strings.decode("");
        try {
            Response response = call.execute();
            Throwable failure = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.string();
                    }
                }
            } catch (Throwable e) {
                failure = e;
                // Rethrown so the finally block sees the failure; the outer catch then swallows
                // it.
                throw e;
            } finally {
                // Runs on both paths, so the response reaches closeFinally even when reading the
                // body fails.
                DimensionUtils.closeFinally(response, failure);
            }
        } catch (Throwable e) {
            Intrinsics.stringPlus(tail, e.getMessage());
        }
    }

    /**
     * Same steps and error handling as executeAndClose.
     */
    public static final void executeCallQuietly(
            Call call
    ) {
        String tail = Strings.decode("");
        try {
            Response response = call.execute();
            Throwable failure = null;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        body.string();
                    }
                }
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                DimensionUtils.closeFinally(response, failure);
            }
        } catch (Throwable e) {
            Intrinsics.stringPlus(tail, e.getMessage());
        }
    }

    /**
     * Walks every interface and every address on it, keeping a non-loopback IPv4 address.
     */
    public final String getIpAddress() {
        String ipAddr = null;

        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            while (true) {
                if (!en.hasMoreElements()) {
                    break;
                }

                NetworkInterface ntwInterface = (NetworkInterface) en.nextElement();
                Enumeration enAddrs = ntwInterface.getInetAddresses();

                while (enAddrs.hasMoreElements()) {
                    InetAddress inetAddr = (InetAddress) enAddrs.nextElement();
                    // Later matches overwrite earlier ones, so the last qualifying address
                    // enumerated wins; IPv6 addresses are skipped.
                    if (!inetAddr.isLoopbackAddress() && inetAddr instanceof Inet4Address) {
                        ipAddr = inetAddr.getHostAddress();
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Also reached when enumeration throws partway; an address found before the failure is
        // still returned, otherwise the decoded fallback.
        if (ipAddr == null) {
            return Strings.decode("");
        }

        return ipAddr;
    }

    public final String lookupManufacturer(String wifiMacAddress) {
        String lookupText = "";
        String testKey = Strings.decode("");

        Intrinsics.stringPlus(testKey, wifiMacAddress);

        // Null, empty or shorter-than-8-character input returns "" without touching the table.
        if (!TextUtils.isEmpty((CharSequence) wifiMacAddress) && wifiMacAddress.length() >= 8) {
            // Serializes lookups on the singleton.
            synchronized (this) {
                // the lookup key is the first three octets of the address, separators left out
                StringBuilder keyBuilder = new StringBuilder();
                // Characters 2 and 5 are skipped whatever they are, so "a4:c3:f0:12:34:56" and
                // "a4-c3-f0-12-34-56" both give the prefix "a4c3f0".
                String part = wifiMacAddress.substring(0, 2);
                keyBuilder.append(part);
                part = wifiMacAddress.substring(3, 5);
                keyBuilder.append(part);
                part = wifiMacAddress.substring(6, 8);
                keyBuilder.append(part);

                String prefix = keyBuilder.toString();
                testKey = Strings.decode("");
                Intrinsics.stringPlus(testKey, prefix);
                testKey = Strings.decode("");
                Intrinsics.stringPlus(testKey, manufactureProperties);
                // The prefix is upper-cased with Locale.ROOT, so "a4c3f0" is looked up as
                // "A4C3F0"; an absent key leaves the result "".
                String property = manufactureProperties.getProperty(
                        prefix.toUpperCase(Locale.ROOT)
                );
                if (property != null) {
                    lookupText = property;
                }

                try {
                    // Re-encodes the found name from one decoded charset to another; if either
                    // charset name is rejected, the stack trace is printed and the text stays as
                    // looked up.
                    Charset sourceCharset = Charset.forName(Strings.decode(""));
                    byte[] bytes = lookupText.getBytes(sourceCharset);
                    Charset targetCharset = Charset.forName(Strings.decode(""));
                    lookupText = new String(
                            bytes, targetCharset
                    );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            testKey = Strings.decode("");
            Intrinsics.stringPlus(testKey, lookupText);
        }

        return lookupText;
    }

    /**
     * Reads the SSID of the current connection and removes every case-sensitive occurrence of a
     * decoded string.
     */
    public final String getWifiSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        ssid = StringsKt.replace(ssid,
                Strings.decode(""), "", false);
        return ssid;
    }

    static {
        // INSTANCE and timestamps are set before any step that can throw.
        DeviceInfo instance = new DeviceInfo();
        INSTANCE = instance;
        timestamps = new CopyOnWriteArrayList();

        // A missing Wi‑Fi service throws out of the static block, so the class fails to initialize
        // and every later use of DeviceInfo fails.
        String service = Strings.decode("");
        Object context = AppContext.app.getApplicationContext().getSystemService(service);
        if (context == null) {
            throw new NullPointerException(Strings.decode(""));
        } else {
            wifiManager = (WifiManager) context;

            try {
                // Failures here are ignored, so lookups then find only what was loaded, possibly
                // nothing, and return "" for the rest.
                Resources resources = AppContext.getContext().getResources();

                InputStream stream = resources.openRawResource(R.raw.manufacture);
                manufactureProperties.load(stream);
            } catch (Throwable ignore) {
            }

        }
    }
}
