/*
 * Keeps lock, Wi-Fi and notification settings in PrefsStore and returns fixed defaults when a key
 * is missing. The locked-name list is one JSON array string under listKey. loadTimestampMap parses
 * it into an ordered map of name to time, and saveTimestampMap writes a map back. getLockedApps,
 * getTimestampMap, getLockedAppCount and addLockedApps all go through that round trip, while
 * isLockedApp searches the raw string without parsing. Most accessors are static synchronized, so
 * they serialize on the class monitor.
 */
package app.lock.monitor;

import lib.text.codec.Strings;
import app.core.storage.prefs.PrefsStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiSecurityPrefs {
    /**
     * listKey is shared by containsQuotedName, loadTimestampMap and saveTimestampMap. jsonNameKey
     * and jsonTimeKey name the fields inside each array element, and load and save must use the
     * same pair for a saved list to read back.
     */
    public static final String listKey = Strings.decode("");
    public static final String jsonNameKey = Strings.decode("");
    public static final String jsonTimeKey = Strings.decode("");

    public static final synchronized boolean isLockedApp(String str) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        // An empty name returns false at once; without this check the search would look for two
        // adjacent quotes.
        boolean z = str.length() == 0;
        String str2 = str;
        if (z) {
            return false;
        }
        return containsQuotedName(str2);
    }

    public static final boolean containsQuotedName(String str) {
        PrefsStore prefs = PrefsStore.instance.getPrefs(Strings.decode(""));
        String str2 = listKey;
        String str3 = "";
        // Reads the serialized JSON text as stored; a null result is turned into an empty string
        // just below.
        CharSequence string = prefs.getString(str2, "");
        if (string == null) {
            string = str3;
        }
        CharSequence charSequence = string;
        // Looks for the name wrapped in double quotes as a plain, case-sensitive substring. For
        // the name a.b it looks for "a.b" with its quotes, so a stored a.bc does not match,
        // because the closing quote must follow directly.
        if (charSequence.length() > 0 && StringsKt.contains(charSequence, '\"' + str + '\"', false)) {
            return true;
        }
        return false;
    }

    public static final synchronized void setPatternPassword(String str) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        PrefsStore.instance.getPrefs(Strings.decode("")).putString(Strings.decode(""), str);
    }

    public static final synchronized String getPatternPassword() {
        String string = PrefsStore.instance.getPrefs(Strings.decode("")).getString(Strings.decode(""), "");
        // A null from the store becomes an empty string, so callers never get null.
        return string == null ? "" : string;
    }

    public static final synchronized boolean isPasswordSet() {
        PrefsStore prefs = PrefsStore.instance.getPrefs(Strings.decode(""));
        String decode = Strings.decode("");
        // The default of -1 means nothing is stored, and any negative value returns false.
        int i = prefs.getInt(decode, -1);
        boolean z = false;
        if (i < 0) {
            return false;
        }
        // Only codes 101 and 102 can return true, and each then needs its own stored string to be
        // non-empty. Any other non-negative code returns false.
        if (i != 101) {
            if (i != 102) {
                return z;
            }
            PrefsStore prefs2 = PrefsStore.instance.getPrefs(Strings.decode(""));
            String decode2 = Strings.decode("");
            CharSequence string = prefs2.getString(decode2, "");
            if (string == null) {
                string = "";
            }
            if (string.length() <= 0) {
                return z;
            }
        } else {
            PrefsStore prefs3 = PrefsStore.instance.getPrefs(Strings.decode(""));
            String decode3 = Strings.decode("");
            CharSequence string2 = prefs3.getString(decode3, "");
            if (string2 == null) {
                string2 = "";
            }
            if (string2.length() <= 0) {
                return z;
            }
        }
        return true;
    }

    public static final synchronized int getPendingStatus() {
        // Returns 101 when nothing is stored, which is one of the two codes isPasswordSet accepts.
        return PrefsStore.instance.getPrefs(Strings.decode("")).getInt(Strings.decode(""), 101);
    }

    public static final synchronized void setLastStatus(int i) {
        PrefsStore.instance.getPrefs(Strings.decode("")).putInt(Strings.decode(""), i);
    }

    public static final synchronized boolean isNotifyEnabled() {
        return PrefsStore.instance.getPrefs(Strings.decode("")).getBoolean(Strings.decode(""), false);
    }

    public static final synchronized void setNotifyEnabled(boolean z) {
        PrefsStore.instance.getPrefs(Strings.decode("")).putBoolean(Strings.decode(""), z);
    }

    public static final synchronized String getLastConnectedWifi() {
        String string = PrefsStore.instance.getPrefs(Strings.decode("")).getString(Strings.decode(""), "");
        return string == null ? "" : string;
    }

    public static final synchronized void setLastConnectedWifi(String str) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        PrefsStore.instance.getPrefs(Strings.decode("")).putString(Strings.decode(""), str);
    }

    public static final synchronized int getPreferredLevel() {
        // Returns 2 when no level has been stored.
        return PrefsStore.instance.getPrefs(Strings.decode("")).getInt(Strings.decode(""), 2);
    }

    public static final synchronized void setPreferredLevel(int i) {
        PrefsStore.instance.getPrefs(Strings.decode("")).putInt(Strings.decode(""), i);
    }

    public static final synchronized boolean hasCredentials() {
        // Both the SSID and the key must be non-empty; the key is read only if the SSID is
        // non-empty.
        return getWifiSsid().length() > 0 && getWifiKey().length() > 0;
    }

    public static final synchronized String getWifiSsid() {
        String string = PrefsStore.instance.getPrefs(Strings.decode("")).getString(Strings.decode(""), "");
        return string == null ? "" : string;
    }

    public static final synchronized String getWifiKey() {
        String string = PrefsStore.instance.getPrefs(Strings.decode("")).getString(Strings.decode(""), "");
        return string == null ? "" : string;
    }

    public static final synchronized void setWifiPassword(String str) {
        Intrinsics.checkNotNullParameter(str, Strings.decode(""));
        PrefsStore.instance.getPrefs(Strings.decode("")).putString(Strings.decode(""), str);
    }

    public static final synchronized void setAutoScanEnabled(boolean z) {
        PrefsStore.instance.getPrefs(Strings.decode("")).putBoolean(Strings.decode(""), z);
    }

    // Entries are stored as a JSON array of objects holding a name and a timestamp.
    public static final LinkedHashMap<String, Long> loadTimestampMap() {
        // LinkedHashMap keeps the array's order, so callers see names in stored order.
        LinkedHashMap<String, Long> linkedHashMap = new LinkedHashMap<>();
        PrefsStore prefs = PrefsStore.instance.getPrefs(Strings.decode(""));
        String str = listKey;
        String str2 = "";
        String string = prefs.getString(str, "");
        if (string == null) {
            string = str2;
        }
        String charSequence = string;
        boolean z = true;
        // Missing or empty text returns an empty map without attempting to parse.
        if (charSequence.length() != 0) {
            z = false;
        }
        if (z) {
            return linkedHashMap;
        }
        try {
            // If the text is not a JSON array, the exception is caught below and logged, and the
            // empty map is returned.
            JSONArray jSONArray = new JSONArray(charSequence);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                // Elements that are not JSON objects are skipped.
                if (optJSONObject != null) {
                    String optString = optJSONObject.optString(jsonNameKey);
                    // Two particular names are kept only when a device check passes: the first
                    // needs isOtherManufacturer() to be true, and the second needs
                    // needsAutoStartPermission() to be true. Every other name is kept as is.
                    if (Intrinsics.areEqual((Object) optString, (Object) Strings.decode(""))) {
                        if (!AppLockUtils.isOtherManufacturer()) {
                            continue;
                        }
                    } else if (Intrinsics.areEqual((Object) optString, (Object) Strings.decode(""))) {
                        if (!AppLockUtils.needsAutoStartPermission()) {
                            continue;
                        }
                    }
                    Intrinsics.checkNotNullExpressionValue(optString, Strings.decode(""));
                    // optLong gives 0 when the time field is missing. A repeated name overwrites
                    // the earlier time but keeps its first position.
                    linkedHashMap.put(optString, Long.valueOf(optJSONObject.optLong(jsonTimeKey)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkedHashMap;
    }

    public static final void saveTimestampMap(LinkedHashMap<String, Long> linkedHashMap) {
        String str = jsonNameKey;
        String str2 = jsonTimeKey;
        JSONArray jSONArray = new JSONArray();
        // Keys are written in map order. An entry whose put throws is logged and left out of the
        // array.
        for (String next : linkedHashMap.keySet()) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(str, next);
                jSONObject.put(str2, linkedHashMap.get(next));
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PrefsStore prefs = PrefsStore.instance.getPrefs(Strings.decode(""));
        String str3 = listKey;
        String jSONArray2 = jSONArray.toString();
        Intrinsics.checkNotNullExpressionValue(jSONArray2, Strings.decode(""));
        // Replaces the whole stored list in one write.
        prefs.putString(str3, jSONArray2);
    }

    public static final synchronized ArrayList<String> getLockedApps() {
        // Returns a new list of the keys, so changing it does not touch the stored data.
        return new ArrayList<>(loadTimestampMap().keySet());
    }

    public static final synchronized LinkedHashMap<String, Long> getTimestampMap() {
        return loadTimestampMap();
    }

    public static final synchronized int getLockedAppCount() {
        return loadTimestampMap().size();
    }

    public static final synchronized void addLockedApps(ArrayList<String> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, Strings.decode(""));
        // An empty list returns without loading or writing anything.
        if (!arrayList.isEmpty()) {
            LinkedHashMap<String, Long> loadTimestampMap = loadTimestampMap();
            for (String next : arrayList) {
                String str = next;
                Intrinsics.checkNotNullExpressionValue(next, Strings.decode(""));
                // Each name is stamped with the current time. A name already present gets the new
                // time but keeps its place, and the map is saved once after the loop.
                loadTimestampMap.put(str, Long.valueOf(System.currentTimeMillis()));
            }
            saveTimestampMap(loadTimestampMap);
        }
    }
}
