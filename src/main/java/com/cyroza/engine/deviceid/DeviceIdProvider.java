package com.cyroza.engine.deviceid;

import android.text.TextUtils;

import com.cyroza.engine.store.core.AppContext;

import lib.text.codec.Strings;

public final class DeviceIdProvider {

    public static DeviceIdDelegate delegate;

    public synchronized static boolean isReady() {
        return delegate != null && delegate.isReady();
    }

    public static synchronized String getImei() {
        String value;
        if (delegate == null) {
            return Strings.decode("");
        }
        value = delegate.getImei();
        if (TextUtils.isEmpty(value)) {
            value = Strings.decode("");
        }
        return value;
    }

    public static synchronized String getMeid() {
        String value;
        if (delegate == null) {
            return Strings.decode("");
        }
        value = delegate.getMeid();
        if (TextUtils.isEmpty(value)) {
            value = Strings.decode("");
        }
        return value;
    }

    public static synchronized String getImsi() {
        String value;
        if (delegate == null) {
            return Strings.decode("");
        }
        value = delegate.getImsi();
        if (TextUtils.isEmpty(value)) {
            value = Strings.decode("");
        }
        return value;
    }

    // This device's stored id, kept with records that only hold on the same device.
    public static String get() {
        return DeviceIdManager.readSerial(AppContext.getInstance());
    }

    public static String getDeviceId() {
        return get();
    }
}
