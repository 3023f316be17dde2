package com.cyroza.engine.scan.engine.filter;

import android.content.pm.PackageInfo;

import com.cyroza.engine.detect.scan.filter.ScanFilter;
import com.cyroza.engine.scan.ScanTask;

// Leaves out the app with the given package name (the app running the scan).
public final class PackageNameFilter implements ScanFilter {
    public final String packageName;

    public PackageNameFilter(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean shouldSkip(ScanTask task) {
        PackageInfo info = task == null ? null : task.request.getPackageInfo();
        return info != null && packageName != null && packageName.equals(info.packageName);
    }
}
