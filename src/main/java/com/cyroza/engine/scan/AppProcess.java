package com.cyroza.engine.scan;

import android.content.pm.PackageInfo;

// The app a scanned item belongs to, as the scan's listeners see it.
public final class AppProcess {
    public final String appName;
    public final String packageName;
    public final String path;

    public AppProcess(String appName, String packageName, String path) {
        this.appName = appName;
        this.packageName = packageName;
        this.path = path;
    }

    // As far as the entry tells so far.
    public static AppProcess of(AppEntry entry) {
        PackageInfo info = entry.getPackageInfo();
        return new AppProcess(entry.getLabel(), info == null ? null : info.packageName, entry.versionName);
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }
}
