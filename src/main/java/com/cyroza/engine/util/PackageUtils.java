/*
 * Wraps PackageManager queries (version codes, application and package info, labels, installer
 * names, installed packages, archive info and signers). Each call holds the shared ThrottledLock
 * and releases it in finally, even when the call throws. Not-found and runtime failures are logged
 * and turned into null or an empty list. isApkFile guards getArchiveInfo by checking the extension
 * and then the file's first four bytes.
 */
package com.cyroza.engine.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import lib.text.codec.Strings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PackageUtils {
    public static final byte[] ZIP_HEADER = new byte[]{(byte) 80, (byte) 75, (byte) 3, (byte) 4};
    /**
     * One lock per process serializes package queries across threads. Its lock() also counts
     * acquisitions and may force a GC when calls arrive in bursts.
     */
    public static final ThrottledLock LOCK = new ThrottledLock();
    public static final int LIMIT = Build.VERSION.SDK_INT >= 28 ? 134217728 : 64;

    public static long getVersionCode(PackageInfo info) {
        if (info == null) {
            return 0;
        }
        // From API 28 the long version code is used; before that the int versionCode is widened.
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : (long) info.versionCode;
    }

    public static ApplicationInfo getApplicationInfo(PackageManager pm, String packageName, int flags) {
        try {
            LOCK.lock();
            return pm.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        return getPackageInfo(context.getPackageManager(), packageName, flags, true);
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags, boolean warn) {
        try {
            LOCK.lock();
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // warn only controls logging: a missing package returns null either way, and the
            // Context overload always logs.
            if (warn) {
                Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
            }
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    public static String getAppLabel(Context context, ApplicationInfo info) {
        return getAppLabel(context.getPackageManager(), info);
    }

    public static String getInstallerPackage(Context context, String packageName) {
        return getInstallerPackage(context.getPackageManager(), packageName);
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        try {
            LOCK.lock();
            // Exceptions from loadLabel are not caught and reach the caller, but the lock is still
            // released.
            return info.loadLabel(pm).toString();
        } finally {
            LOCK.unlock();
        }
    }

    public static String getInstallerPackage(PackageManager pm, String packageName) {
        try {
            LOCK.lock();
            return pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            Logger.errorThrowable("", e);
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    public static List getInstalledPackages(Context context) {
        return getInstalledPackages(context.getPackageManager());
    }

    public static List getInstalledPackages(PackageManager pm) {
        List<PackageInfo> packages = new ArrayList();
        try {
            LOCK.lock();
            // Flags 0 ask for basic PackageInfo only; on a RuntimeException the empty list created
            // above is returned.
            packages = pm.getInstalledPackages(0);
        } catch (RuntimeException e) {
            Logger.infoWithThrowable(Strings.decode(""), Strings.decode(""), e);
        } finally {
            LOCK.unlock();
        }
        return packages;
    }

    public static boolean isApkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The extension test lowercases in Locale.US, so it ignores case. A path without the
        // extension still passes if the file is longer than four bytes and starts with ZIP_HEADER.
        // A missing file has length 0 and returns false.
        if (path.toLowerCase(Locale.US).endsWith(Strings.decode(""))) {
            return true;
        }
        File file = new File(path);
        if (file.length() <= 4) {
            return false;
        }
        try {
            return Arrays.equals(ZIP_HEADER, IoUtils.readHeader(file));
        } catch (IOException e) {
            return false;
        }
    }

    public static ApplicationInfo getApplicationInfoWithMeta(Context context, String packageName) {
        // 128 is PackageManager.GET_META_DATA, so the returned info carries its metaData.
        return getApplicationInfo(context.getPackageManager(), packageName, 128);
    }

    public static PackageInfo getArchiveInfo(Context context, String path, int flags) {
        return getArchiveInfo(context.getPackageManager(), path, flags);
    }

    public static PackageInfo getArchiveInfo(PackageManager pm, String path, int flags) {
        // Paths that fail isApkFile return null without taking the lock.
        if (!isApkFile(path)) {
            return null;
        }
        try {
            LOCK.lock();
            PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(path, flags);
            return packageArchiveInfo;
        } finally {
            LOCK.unlock();
        }
    }

    public static Signature[] getSigners(PackageInfo info) {
        if (info == null) {
            return null;
        }
        // From API 28 signers come from signingInfo, and the result is null when that is absent;
        // older releases return the signatures field as loaded.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo != null) {
                return signingInfo.getApkContentsSigners();
            }
        } else {
            return info.signatures;
        }
        return null;
    }

    public static ApplicationInfo getAppInfoWithMetaData(Context context, String packageName) {
        return getApplicationInfoWithMeta(context, packageName);
    }
}
