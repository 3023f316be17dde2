/*
 * Holds a key-value store and its named keys, writes one string set under pathKey and loads that
 * set once when the class initializes. saveKeys writes to the store's MMKV instance and then
 * signals a content URI built from the store prefix and the key. The trailing fields re-expose the
 * same set, store and key strings under names used by settings screens, so each alias and its
 * original refer to one object.
 */
package app.storage;

import android.content.ContentResolver;

import com.oh.bb.mmkv.ValueNotifyProvider;
import com.tencent.mmkv.MMKV;

import app.core.storage.prefs.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.Set;

import static lib.text.codec.Strings.decode;

public final class StringSetStore {

    public final static StringSetStore INSTANCE = new StringSetStore();

    public final static PrefsStore store = PrefsStore.Companion.open(decode(""));

    public final static String countKey = decode("");
    public final static String versionKey = decode("");
    public final static String nameKey = decode("");
    public final static String timeKey = decode("");
    public final static String sizeKey = decode("");
    public final static String itemsKey = decode("");
    public final static String prefKey = decode("");
    public final static String pathKey = decode("");

    public final static PrefsStore vKeyStore = PrefsStore.Companion.openDefault(decode(""));

    public final void saveKeys(Set<String> keys) {
        Intrinsics.checkNotNullParameter(keys, decode(""));
        PrefsStore prefsStore = store;
        String key = pathKey;

        Intrinsics.checkNotNullParameter(key, decode(""));
        Intrinsics.checkNotNullParameter(keys, decode(""));
        try {
            // A null kv skips the write, yet the change notification below is still sent; any
            // Throwable is swallowed, so a failed save gives no sign.
            MMKV mmkv = prefsStore.kv;
            if (mmkv != null) {
                mmkv.putStringSet(key, keys);
            }
            // Tell observers of this store that the key changed
            ContentResolver contentResolver = prefsStore.context.getContentResolver();
            if (contentResolver != null) {
                contentResolver.notifyChange(ValueNotifyProvider.Companion.getUri(prefsStore.context, prefsStore.prefix + "/" + key), null);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Loaded from the store when the class initializes; saveKeys does not update it, so it
     * reflects only what was saved before then.
     */
    public final static Set<String> cachedKeys;
    static {
        // Load the saved set, falling back to an empty one
        PrefsStore prefsStore = store;
        // The static block runs after the fields above in textual order, so store and pathKey are
        // already set here.
        String key = pathKey;
        Set<String> set = new HashSet<String>();
        Intrinsics.checkNotNullParameter(key, decode(""));
        try {
            MMKV mmkv = prefsStore.kv;
            if (mmkv != null) {
                Set<String> stringSet = mmkv.getStringSet(key, set);
                if (stringSet != null) {
                    set = stringSet;
                }
            }
        } catch (Throwable unused) {
        }
        // Copying into a new HashSet gives a mutable set separate from the one MMKV returned or
        // the empty default.
        cachedKeys = new HashSet<String>(set);
    }

    // The boost ignore list (the set above) under the names the settings screens use
    public final static Set<String> ignoredPackages = cachedKeys;
    public final static StringSetStore instance = INSTANCE;

    public final void save(Set<String> keys) {
        saveKeys(keys);
    }

    // The notification settings screen's per-feature switches: the store and keys above under its names
    public final static PrefsStore notifyPrefs = vKeyStore;
    /**
     * These keys are read through notifyPrefs, the default store, not through store where the
     * saved set lives.
     */
    public final static String boostNotifyKey = countKey;
    public final static String cleanNotifyKey = versionKey;
    public final static String tallaRixNotifyKey = nameKey;
    public final static String batteryStateNotifyKey = timeKey;
    public final static String securityNotifyKey = sizeKey;
    public final static String webPageNotifyKey = itemsKey;
    public final static String clipboardNotifyKey = prefKey;

}
