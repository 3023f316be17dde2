package app.core.storage.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Parcelable;

import com.oh.bb.mmkv.ValueNotifyProvider;
import com.tencent.mmkv.MMKV;

import f.n.h.b.a.AppContext;

/** A named key-value store on MMKV; each write is announced on ValueNotifyProvider's uri for "name/key". */
public final class PrefsStore {
    public static Context context;

    public static final Companion Companion = new Companion();
    public static final Companion INSTANCE = Companion;
    public static final Companion instance = Companion;
    public static final Companion factory = Companion;
    public static final Companion manager = Companion;
    public static final Companion contactsObserverHolder = Companion;

    public final String prefix;
    public final MMKV kv;

    private PrefsStore(String name) {
        context = AppContext.getContext();
        MMKV.initialize(context);
        prefix = name;
        kv = MMKV.mmkvWithID(name);
    }

    public static final class Companion {
        public PrefsStore get(String name) {
            return new PrefsStore(name);
        }

        public PrefsStore getInstance(String name) {
            return get(name);
        }

        public PrefsStore getPrefs(String name) {
            return get(name);
        }

        public PrefsStore of(String name) {
            return get(name);
        }

        public PrefsStore open(String name) {
            return get(name);
        }

        public PrefsStore openDefault(String name) {
            return get(name);
        }

        public PrefsStore openSettings(String name) {
            return get(name);
        }

        public void registerObserver(String name, String key, ContentObserver observer) {
            try {
                context = AppContext.getContext();
                ContentResolver resolver = context.getContentResolver();
                resolver.registerContentObserver(ValueNotifyProvider.Companion.getUri(context, name + "/" + key), false, observer);
            } catch (Throwable ignored) {
            }
        }

        public void register(String name, String key, ContentObserver observer) {
            registerObserver(name, key, observer);
        }
    }

    public static PrefsStore get(String name) {
        return Companion.get(name);
    }

    public static PrefsStore of(String name) {
        return Companion.get(name);
    }

    public static PrefsStore getInstance(String name) {
        return Companion.get(name);
    }

    public static PrefsStore create(String name) {
        return Companion.get(name);
    }

    private void notifyChange(String key) {
        context.getContentResolver().notifyChange(ValueNotifyProvider.Companion.getUri(context, prefix + "/" + key), null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return kv.decodeBool(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return kv.decodeInt(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return kv.decodeLong(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return kv.decodeString(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> type, T defaultValue) {
        try {
            return kv.decodeParcelable(key, type, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public <T extends Parcelable> T get(String key, Class<T> type, T defaultValue) {
        return getParcelable(key, type, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        try {
            kv.encode(key, value);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }

    public void putInt(String key, int value) {
        try {
            kv.encode(key, value);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }

    public void putLong(String key, long value) {
        try {
            kv.encode(key, value);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }

    public void putString(String key, String value) {
        try {
            kv.encode(key, value);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }

    public void putParcelable(String key, Parcelable value) {
        try {
            kv.encode(key, value);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }

    public void put(String key, Parcelable value) {
        putParcelable(key, value);
    }

    public boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void set(String key, boolean value) {
        putBoolean(key, value);
    }

    public void remove(String key) {
        try {
            kv.removeValueForKey(key);
            notifyChange(key);
        } catch (Throwable ignored) {
        }
    }
}
