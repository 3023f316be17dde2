package com.cyroza.engine.config2;

import android.text.TextUtils;

import com.cyroza.engine.store.core.ValueProvider;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import lib.text.codec.Strings;

public final class ConfigState implements ConfigSource {
    public final AtomicInteger flags;
    public final AtomicInteger enabledFlags;
    public final AtomicBoolean blocked;
    public final AtomicInteger hostPriority;
    public final AtomicInteger appPriority;
    public AtomicInteger extraFlags;
    public List whiteList;
    public List greyList;
    public List blackList;
    public List allowedOffsets;

    public ConfigState(int flagMask, int enabledMask) {
        this.flags = new AtomicInteger(flagMask);
        this.enabledFlags = new AtomicInteger(enabledMask);
        this.blocked = new AtomicBoolean(false);
        this.hostPriority = new AtomicInteger(-1);
        this.appPriority = new AtomicInteger(-1);
    }

    public static boolean hasFlag(AtomicInteger target, int mask) {
        return (target.get() & mask) != 0;
    }

    public static boolean clearFlag(AtomicInteger target, int mask) {
        int current = target.get();
        if ((current & mask) != 0) {
            target.set(current - mask);
            return true;
        } else {
            return false;
        }
    }

    public static int parseIntConfig(ValueProvider provider) {
        String value = (String) provider.get(Strings.decode(""));
        if (TextUtils.isEmpty(value)) {
            return 1;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    public static List parseStringList(ValueProvider provider, String key) {
        if (provider == null) {
            return Collections.emptyList();
        }
        Object value = provider.get(key);
        if (value == null) {
            return Collections.emptyList();
        }
        if (!(value instanceof JSONArray)) {
            return Collections.emptyList();
        }
        JSONArray array = (JSONArray) value;
        int length = array.length();
        if (length <= 0) {
            return Collections.emptyList();
        }
        List result = new CopyOnWriteArrayList();
        int index = 0;
        while (index < length) {
            String entry = array.optString(index);
            if (!TextUtils.isEmpty(entry)) {
                result.add(entry);
            }
            index++;
        }
        return result;
    }

    public static int matchStatus(String host, List list) {
        if (TextUtils.isEmpty(host) || list == null || list.isEmpty()) {
            return -1;
        }
        return list.contains(host) ? 1 : 0;
    }

    @Override
    public void onConfigLoaded(ValueProvider provider) {
        List offsets;
        int interval = parseIntConfig(provider);
        if (interval == 1) {
            this.flags.set(this.flags.get() | 3);
        } else if (interval == 0) {
            clearFlag(this.flags, 1);
            clearFlag(this.flags, 2);
        }
        Object rawList = provider.get(Strings.decode(""));
        if (rawList instanceof JSONArray) {
            JSONArray array = (JSONArray) rawList;
            int length = array.length();
            if (length > 0) {
                offsets = new CopyOnWriteArrayList();
                int i = 0;
                while (i < length) {
                    offsets.add(array.optInt(i, -100));
                    i++;
                }
            } else {
                offsets = Collections.emptyList();
            }
        } else {
            offsets = Collections.emptyList();
        }
        this.allowedOffsets = offsets;
        this.whiteList = parseStringList(provider, Strings.decode(""));
        this.greyList = parseStringList(provider, Strings.decode(""));
        this.blackList = parseStringList(provider, Strings.decode(""));
    }

    @Override
    public void onUrlUpdated(String url) {
        this.blocked.set(matchStatus(url, this.whiteList) > 0);
        this.appPriority.set(matchStatus(url, this.greyList));
        this.hostPriority.set(matchStatus(url, this.blackList));
    }

    @Override
    public boolean isEnabled() {
        return (this.enabledFlags.get() & 1) != 0;
    }

    @Override
    public boolean shouldBlock(int feature) {
        boolean inAllowedZone;
        if (this.allowedOffsets != null && !this.allowedOffsets.isEmpty()) {
            // Raw time zone offset in whole hours.
            int currentOffset = TimeZone.getDefault().getRawOffset() / 3600000;
            inAllowedZone = this.allowedOffsets.contains(currentOffset);
        } else {
            inAllowedZone = false;
        }
        if (!inAllowedZone && !this.blocked.get()) {
            if (this.extraFlags == null) {
                return hasFlag(this.flags, feature);
            } else if (hasFlag(this.extraFlags, feature) && hasFlag(this.flags, feature)) {
                return true;
            }
        }
        return false;
    }

    public AtomicInteger getAppPriority() {
        return this.appPriority;
    }

    public AtomicInteger getHostPriority() {
        return this.hostPriority;
    }

}
