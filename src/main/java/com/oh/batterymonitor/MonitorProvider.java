package com.oh.batterymonitor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.BundleCompat;

import battery.monitor.BatteryPrefs;
import battery.monitor.BatteryService;
import battery.monitor.MonitorClient;
import f.n.h.b.a.AppContext;

/** Hands BatteryService's binder to MonitorClient through call(); the monitor lives in this provider's process. */
public final class MonitorProvider extends ContentProvider {
    public static final String KEY_BINDER = "binder";
    private static final String AUTHORITY_SUFFIX = ".batterymonitor";

    public static Uri getUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + AUTHORITY_SUFFIX);
    }

    @Override
    public boolean onCreate() {
        BatteryPrefs.appContext = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!MonitorClient.bindMethod.equals(method)) {
            return null;
        }
        Bundle bundle = new Bundle();
        BundleCompat.putBinder(bundle, KEY_BINDER, BatteryService.INSTANCE);
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
