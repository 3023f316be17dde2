/*
 * Singleton helper for the BelroNia screens: it names the preference store and keys, and reads and
 * writes a number blacklist and a blocked list kept as Parcelables in that store. Every storage
 * method opens the store by spName and reads with an empty default object, so a missing entry
 * behaves like an empty list. The permission helpers check runtime grants and manifest
 * declarations. launchBelroNia combines the missing-permission list with the assistant flag
 * written by setAssistantEnabled to choose between the main screen and the guide.
 */
package app.belronia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.oh.app.modules.belronia.data.BlackListData;
import com.oh.app.modules.belronia.data.BlockedData;
import com.oh.app.modules.belronia.guide.GuideActivity;
import com.oh.app.modules.belronia.home.BelroNiaActivity;

import lib.text.codec.Strings;
import f.n.h.b.a.AppContext;
import app.core.storage.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class BelroNiaHelper {
    public static final String keyAssistantEnabled;
    public static final String keyAutoStartChecked;
    public static final String keyBlackList;
    public static final String keyBlockNotify;
    public static final String keyBlockedList;
    public static final String keyCallLogEnabled;
    public static final String keyContactsSynced;
    public static final String keyNotificationEnabled;
    /**
     * Created before the static block runs; the default constructor reads none of the keys, so
     * their later assignment does not affect it.
     */
    public static final BelroNiaHelper instance = new BelroNiaHelper();
    public static final String spName;
    // Names other callers use for the same instance, store and keys
    public static final BelroNiaHelper INSTANCE = instance;
    public static final String storeName;
    public static final String PREFS_NAME;
    public static final String blockedDataKey;
    // The after-call report switch
    public static final String KEY_REPORT_ENABLED;

    static {
        // Keys are decoded once, when the class is loaded.
        spName = Strings.decode("");
        keyAssistantEnabled = Strings.decode("");
        keyBlackList = Strings.decode("");
        keyBlockedList = Strings.decode("");
        keyAutoStartChecked = Strings.decode("");
        keyNotificationEnabled = Strings.decode("");
        keyContactsSynced = Strings.decode("");
        keyCallLogEnabled = Strings.decode("");
        keyBlockNotify = Strings.decode("");
        storeName = spName;
        PREFS_NAME = spName;
        blockedDataKey = keyBlockedList;
        KEY_REPORT_ENABLED = keyCallLogEnabled;
    }

    public final void addToBlackList(List<BlackListData.Item> list) {
        // Empty input returns before the store is opened, so nothing is written.
        if (list.isEmpty()) {
            return;
        }
        PrefsStore prefsStore = PrefsStore.Companion.getInstance(spName);
        // A missing entry yields the empty default, so the first add starts from an empty list.
        BlackListData blackListData = (BlackListData) prefsStore.getParcelable(keyBlackList, BlackListData.class, new BlackListData());
        Objects.requireNonNull(blackListData);
        BlackListData blackListData2 = blackListData;
        for (BlackListData.Item item : list) {
            boolean z = false;
            Iterator<BlackListData.Item> it = blackListData2.items.iterator();
            while (true) {
                if (it.hasNext()) {
                    BlackListData.Item item2 = it.next();
                    // Matching is by number only; an existing entry keeps its position and only
                    // takes the new label.
                    if (TextUtils.equals(item2.number, item.number)) {
                        String str = item.label;
                        item2.label = str;
                        z = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!z) {
                // New numbers are inserted at the front one at a time, so new input [A, B] ends up
                // as [B, A, old entries...]; a number repeated in the input is added once and then
                // relabelled by its later copy.
                blackListData2.items.add(0, item);
            }
        }
        // Written back once, after all items are merged.
        prefsStore.putParcelable(keyBlackList, blackListData2);
    }

    public final List<BlackListData.Item> getBlackList() {
        Parcelable parcelable = PrefsStore.Companion.getInstance(spName).getParcelable(keyBlackList, BlackListData.class, new BlackListData());
        Objects.requireNonNull(parcelable);
        // The list belongs to the object just read; this method writes nothing back, so edits to
        // it are not saved.
        return ((BlackListData) parcelable).items;
    }

    public final List<BlockedData.Item> getBlockedList() {
        Parcelable parcelable = PrefsStore.Companion.getInstance(spName).getParcelable(keyBlockedList, BlockedData.class, new BlockedData());
        Objects.requireNonNull(parcelable);
        return ((BlockedData) parcelable).items;
    }

    public final List<String> getMissingPermissions(Context context, boolean z) {
        ArrayList<String> arrayList = new ArrayList<>();
        // With z true the first three checks are skipped, so only the last two can report
        // anything; each check adds a name only while checkSelfPermission is not
        // PERMISSION_GRANTED (0), and this first one also needs the permission declared in the
        // manifest.
        if (!z && hasPermission(Strings.decode("")) && ContextCompat.checkSelfPermission(context, Strings.decode("")) != 0) {
            arrayList.add(Strings.decode(""));
        }
        if (!z && ContextCompat.checkSelfPermission(context, Strings.decode("")) != 0) {
            arrayList.add(Strings.decode(""));
        }
        if (!z && ContextCompat.checkSelfPermission(context, Strings.decode("")) != 0) {
            arrayList.add(Strings.decode(""));
        }
        // Checked whatever z is.
        if (ContextCompat.checkSelfPermission(context, Strings.decode("")) != 0) {
            arrayList.add(Strings.decode(""));
        }
        // Only on API 26 and later, and only when the manifest declares this permission.
        if (Build.VERSION.SDK_INT >= 26 && hasPermission(Strings.decode("")) && ContextCompat.checkSelfPermission(context, Strings.decode("")) != 0) {
            arrayList.add(Strings.decode(""));
        }
        return arrayList;
    }

    // Whether the permission is declared in this app's manifest
    public final boolean hasPermission(String str) {
        try {
            // Flag 4096 is PackageManager.GET_PERMISSIONS, which is needed for
            // requestedPermissions to be filled in.
            PackageInfo packageInfo = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 4096);
            // Null when the manifest requests no permissions at all.
            if (packageInfo.requestedPermissions == null) {
                return false;
            }
            String[] strArr = packageInfo.requestedPermissions;
            int length = strArr.length;
            int i = 0;
            while (i < length) {
                if (Objects.equals(strArr[i], str)) {
                    return true;
                }
                i++;
            }
        } catch (Throwable unused) {
        }
        // Reached when no entry matches or when the lookup throws, so any failure counts as not
        // declared.
        return false;
    }

    // CJK Unified Ideographs U+4E00..U+9FA5
    public final boolean isChinese(char c) {
        // Both ends are inclusive: U+9FA5 passes and U+9FA6 does not.
        return Integer.compare(c, 19968) >= 0 && Integer.compare(c, 40869) <= 0;
    }

    // Whether the first character of a name is shown as the avatar text
    public final boolean isDisplayableInitial(char c) {
        return isChinese(c);
    }

    public final void launchBelroNia(Context context) {
        Intent intent;
        // The main screen needs both an empty missing-permission list and the assistant flag,
        // which reads false until setAssistantEnabled(true) has been called; otherwise the guide
        // opens.
        if (getMissingPermissions(context, false).isEmpty() && PrefsStore.Companion.getInstance(spName).getBoolean(keyAssistantEnabled, false)) {
            intent = new Intent(context, BelroNiaActivity.class);
            // 603979776 is FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, so an existing
            // instance of the target is brought forward instead of a new one being stacked.
            intent.addFlags(603979776);
            if (!(context instanceof Activity)) {
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
                // started from a non-Activity context.
                intent.addFlags(268435456);
            }
        } else {
            intent = new Intent(context, GuideActivity.class);
            intent.addFlags(603979776);
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
        }
        context.startActivity(intent);
    }

    public final void removeFromBlackList(List<String> list) {
        // Empty input returns without touching the store.
        if (list.isEmpty()) {
            return;
        }
        PrefsStore prefsStore = PrefsStore.Companion.getInstance(spName);
        BlackListData blackListData = (BlackListData) prefsStore.getParcelable(keyBlackList, BlackListData.class, new BlackListData());
        Objects.requireNonNull(blackListData);
        BlackListData blackListData2 = blackListData;
        for (String str : list) {
            BlackListData.Item item = null;
            for (BlackListData.Item item2 : blackListData2.items) {
                // Only the first stored entry with this number goes per input entry; numbers not
                // in the list are ignored, and a number given twice removes up to two matching
                // entries.
                if (TextUtils.equals(item2.number, str)) {
                    item = item2;
                    break;
                }
            }
            if (item != null) {
                blackListData2.items.remove(item);
            }
        }
        prefsStore.putParcelable(keyBlackList, blackListData2);
    }

    public final void requestPermissions(Activity activity, int i) {
        // Runtime permission requests exist only from API 23, where Activity.requestPermissions
        // was added.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        String[] array = getMissingPermissions(activity, false).toArray(new String[0]);
        // Results come back to the activity's onRequestPermissionsResult with request code i.
        activity.requestPermissions(array, i);
    }

    public final void setAssistantEnabled(boolean z) {
        // Read by launchBelroNia to decide between the main and guide screens.
        PrefsStore.Companion.getInstance(spName).putBoolean(keyAssistantEnabled, z);
    }
}
